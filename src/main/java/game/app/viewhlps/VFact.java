/*
 * Static helpers that create common widgets in code, add each one to a parent ViewGroup and then
 * set layout params matching the parent's type. Each widget has three overloads: size with weight,
 * size with weight 0, and no size, which reuses the last width and height passed to
 * setLayoutParams. That last size lives in static fields shared by all callers, so the no-size
 * forms depend on call order; for example, addButton(vg, FP, WC) followed by addTextView(vg) gives
 * the text view FP by WC.
 */
package game.app.viewhlps;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.o0.game.railroad.app.R;

public class VFact implements VConst {
    /**
     * Last size used, starting at WRAP_CONTENT; every setLayoutParams call updates both fields,
     * even when no params end up set.
     */
    public static int mWidth = WC; // Layout Parameters
    public static int mHeight = WC; // Layout Parameters

    /********** STRUCTURE **********/
    public static void setLayoutParams(View v, int width, int height,
            float weight) {
        mWidth = width;
        mHeight = height;

        // The view must already be in its parent, or the parent is null and no branch matches;
        // this is why the add helpers call addView first.
        ViewParent parent = v.getParent();

        // TableLayout extends LinearLayout, so it is excluded here to reach its own branch; a
        // parent of any other type gets no params from this method.
        if (parent instanceof LinearLayout && !(parent instanceof TableLayout)) {
            LLP params = new LLP(width, height);
            params.weight = weight;
            v.setLayoutParams(params);
        } else if (parent instanceof RelativeLayout) {
            // RelativeLayout params have no weight, so the weight argument is dropped.
            RLP params = new RLP(width, height);
            v.setLayoutParams(params);
        } else if (parent instanceof TableLayout) {
            TableLayout.LayoutParams params = new TableLayout.LayoutParams(width, height);
            params.weight = weight;
            v.setLayoutParams(params);
        }

    }

    public static void setLayoutParams(View v, int width, int height) {
        setLayoutParams(v, width, height, 0);
    }

    /**
     * The cast succeeds only when the params are an LLP, as setLayoutParams sets for a child of a
     * non-table LinearLayout; otherwise it throws ClassCastException.
     */
    public static LLP getLLP(View v) {
        return (LLP) v.getLayoutParams();
    }

    public static RLP getRLP(View v) {
        return (RLP) v.getLayoutParams();
    }

    /********** VIEWS **********/
    public static LinearLayout addLinearLayout(ViewGroup vg, int width, int height, float weight) {
        LinearLayout v = new LinearLayout(vg.getContext());
        vg.addView(v);
        setLayoutParams(v, width, height, weight);
        return v;
    }

    public static LinearLayout addLinearLayout(ViewGroup vg, int width, int height) {
        return addLinearLayout(vg, width, height, 0);
    }

    public static LinearLayout addLinearLayout(ViewGroup vg) {
        return addLinearLayout(vg, mWidth, mHeight, 0);
    }

    public static TextView addTextView(ViewGroup vg, int width, int height, float weight) {
        TextView v = new TextView(vg.getContext());
        // Placeholder text that callers replace.
        v.setText("TextView");
        vg.addView(v);
        setLayoutParams(v, width, height, weight);
        return v;
    }

    public static TextView addTextView( ViewGroup vg, int width, int height) {
        return addTextView(vg, width, height, 0);
    }

    public static TextView addTextView( ViewGroup vg) {
        return addTextView(vg, mWidth, mHeight, 0);
    }

    public static Button addButton(ViewGroup vg, int width, int height, float weight) {
        Button v = new Button(vg.getContext());
        v.setText("Button");
        // Transparent background drawable with white text.
        v.setBackgroundDrawable(vg.getContext().getResources()
                .getDrawable(R.drawable.btn_default_transparent));
        v.setTextColor(Color.WHITE);
        vg.addView(v);
        setLayoutParams(v, width, height, weight);
        return v;
    }

    public static Button addButton( ViewGroup vg, int width, int height) {
        return addButton(vg, width, height, 0);
    }

    public static Button addButton( ViewGroup vg) {
        return addButton(vg, mWidth, mHeight, 0);
    }

    public static ImageButton addImageButton(ViewGroup vg, int width, int height, float weight) {
        ImageButton v = new ImageButton(vg.getContext());
        vg.addView(v);
        setLayoutParams(v, width, height, weight);
        return v;
    }

    public static ImageButton addImageButton(ViewGroup vg, int width, int height) {
        return addImageButton(vg, width, height, 0);
    }

    public static ImageButton addImageButton(ViewGroup vg) {
        return addImageButton(vg, mWidth, mHeight, 0);
    }

}
