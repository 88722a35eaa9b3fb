/*
 * Opens the app's home activity when a return-home intent arrives. The static homeActivity has to
 * be set before execNlu runs. init stores the InitParam whose context starts that activity. Once
 * the activity is started, the callback receives start, success, a spoken reply and completion, in
 * that order.
 */
package com.jaltalor.platform.xiaoyaos.action.page;

import android.app.Activity;
import android.content.Intent;

import com.jaltalor.platform.http.bean.xiaoyaos.NluEntity;
import com.jaltalor.platform.sdk.xiaoyaos.NluCallback;
import com.jaltalor.platform.xiaoyaos.action.NluAction;

public class ReturnHomeAction implements NluAction{

    /**
     * App的首页
     */
    public static Class<? extends Activity> homeActivity;
    public InitParam initParam;

    /**
     * 在action初始化完成后，会调用此方法将执行action所需的参数传递进来
     * @param initParam 参数信息
     */
    @Override
    public void init(InitParam initParam) {
        this.initParam = initParam;
    }

    /**
     * 在某个时刻进行意图操作
     * @param nlu NLU 对象消息
     * @param nluCallback 对当前NLU Action的回调
     * @return true：代表action支持的意图且被处理 false：代表不支持此意图，需要匹配下一个action
     */
    @Override
    public boolean execNlu(NluEntity.Nlu nlu, NluEntity.Response response, NluCallback nluCallback) {
        // While no home class is set, the action declines without firing any callback, so the
        // dispatcher can try the next action.
        if (homeActivity == null){ //未设置Home类
            return false;
        }
        nluCallback.onActionStart();
        initParam.context.startActivity(new Intent(initParam.context, homeActivity));
        nluCallback.onActionSuccess();
        nluCallback.onSpeech("主页", 2);
        nluCallback.onCompleted();
        return true;
    }
}
