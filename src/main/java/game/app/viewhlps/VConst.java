/*
 * Short aliases shared by the view helpers: the layout size constants WC and FP, and thin
 * subclasses of RelativeLayout, LinearLayout and their LayoutParams that only forward
 * constructors. Implementing this interface, as VFact does, brings these names into scope
 * unqualified.
 */
package game.app.viewhlps;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public interface VConst {
    static final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
    static final int FP = ViewGroup.LayoutParams.FILL_PARENT;


    static class RLP extends RelativeLayout.LayoutParams {

        public RLP(int w, int h) {
            super(w, h);
        }

    }

    static class LLP extends LinearLayout.LayoutParams {

        public LLP(int w, int h) {
            super(w, h);
        }

        /**
         * Weight is the share of leftover space along the parent LinearLayout's orientation.
         */
        public LLP(int w, int h, float weight) {
            super(w, h, weight);
        }
    }

    static class RL extends RelativeLayout {
        public RL(Context context) {
            super(context);
        }

    }

    static class LL extends LinearLayout {
        public LL(Context context) {
            super(context);
        }

    }
}
