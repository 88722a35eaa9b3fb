package com.ximalaya.ting.android.loginservice.base;

public interface IThirdLoginStrategyFactory {
    ILoginStrategy getLoginStrategyByType(int loginFlag);
}
