/*
 * A Button that stands for one tab of TabBarGP, holding active and inactive backgrounds, an active
 * flag and the view it represents. A click flips the flag and repaints, then hands the view to
 * TabBarGP.setViewActive, which marks this tab active again and the others inactive, so a clicked
 * tab always ends up active; the view then gets tabClicked.
 */
package Mobile.Android;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

public class TabBarTabGP extends Button {
    private AccuPOSCore program = null;

    private Drawable activeImage = null;
    private Drawable inactiveImage = null;

    private boolean active = false;

    private TabBarEnabled view = null;
    private TabBarGP tabBar = null;

    public TabBarTabGP(Context context, TabBarGP _tabBar, Typeface typeface, int textSize, AccuPOSCore _program) {
        super(context);

        program = _program;
        tabBar = _tabBar;

        setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                active = !active;

                activateView();
            }
        });

        setTextSize(textSize);
        setTypeface(typeface);
    }

    public void setImage() {
        // The background stays as it is unless both images have been set.
        if((activeImage != null) && (inactiveImage != null)) {
            if(active) {
                setBackgroundDrawable(activeImage);
            }
            else {
                setBackgroundDrawable(inactiveImage);
            }
        }
    }

    public void activateView() {
        setImage();

        tabBar.setViewActive(view);
        // setView must have been called before any click, since view is dereferenced here.
        view.tabClicked();
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean _active) {
        active = _active;
    }

    public void setView(TabBarEnabled view) {
        this.view = view;
    }

    public void setActiveImage(Drawable activeImage) {
        this.activeImage = activeImage;
    }

    public void setInactiveImage(Drawable inactiveImage) {
        this.inactiveImage = inactiveImage;
    }

    public TabBarEnabled getView() {
        return view;
    }
}
