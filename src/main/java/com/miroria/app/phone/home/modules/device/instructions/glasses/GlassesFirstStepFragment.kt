/*
 * First glasses instruction step. Its next button asks the host InstructionsActivity to swap in
 * the second step.
 */
package com.miroria.app.phone.home.modules.device.instructions.glasses

import android.widget.TextView

import com.miroria.app.phone.home.R
import com.miroria.app.phone.home.common.ui.base.BaseFragment
import com.miroria.app.phone.home.modules.device.instructions.activity.InstructionsActivity
import com.miroria.app.phone.home.utils.clickWithTrigger

class GlassesFirstStepFragment : BaseFragment() {
    override fun bindLayout(): Int = R.layout.fragment_glasses_instructions_first_step

    override fun initView() {
        // view is null before the layout is created or after it is destroyed, and the safe calls
        // then leave the button unwired.
        view?.findViewById<TextView>(R.id.btn_first_next_step)?.clickWithTrigger {
            // The type check means that under any other host activity the click does nothing,
            // instead of failing a cast.
            if (activity is InstructionsActivity) {
                (activity as InstructionsActivity).nextFragmentView(GlassesSecondStepFragment())
            }
        }
    }

    override fun initData() {

    }

    override fun initImmersionBar() {
    }
}
