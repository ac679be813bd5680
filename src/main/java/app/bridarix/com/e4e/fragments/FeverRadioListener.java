/*
 * Shows or hides the fever section of the checkup form when the yes/no choice changes, animating
 * it over 700 ms. It also sets the request's fever flag, which decides whether isEnabled checks
 * the fever fields.
 */
package app.bridarix.com.e4e.fragments;

import android.animation.Animator;
import android.view.View;
import android.widget.RadioGroup;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.bridarix.newwinnersnursery.R;

class FeverRadioListener implements RadioGroup.OnCheckedChangeListener {

    final CheckupRequestFragment fragment;

    FeverRadioListener(CheckupRequestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rbtn_fever_no:
                // The container becomes GONE only when the fade-out ends, so the animation stays
                // visible and the layout collapses afterwards.
                YoYo.AnimatorCallback feverBoxHideCallback = new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        fragment.binding.feverContainer.setVisibility(View.GONE);
                    }
                };

                YoYo.with(Techniques.FadeOutUp).duration(700).onEnd(feverBoxHideCallback)
                        .playOn(fragment.binding.feverContainer);

                fragment.checkupRequest.setHasFever(false);

                break;

            case R.id.rbtn_fever_yes:
                // Made visible before fading in, because a GONE view would not show the animation.
                fragment.binding.feverContainer.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeInDown)
                        .duration(700)
                        .playOn(fragment.binding.feverContainer);
                fragment.binding.dateRangeEditText.requestFocus();
                fragment.checkupRequest.setHasFever(true);
                break;
        }
    }
}
