// Stand-in for com.github.florent37:viewanimator (not served here): the callbacks ViewAnimator fires.
package com.github.florent37.viewanimator;

public interface AnimationListener {

    interface Start {
        void onStart();
    }

    interface Stop {
        void onStop();
    }
}
