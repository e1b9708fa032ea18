/*
 * A Button tab whose public image, state and view fields are driven by a TabBar. A click flips
 * active, repaints through setImage, passes its view to the TabBar's setViewActive, then calls the
 * view's tabClicked.
 */
package Mobile.Android;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

public class TabBarTab extends Button {
    public Drawable activeImage = null;
    public Drawable inactiveImage = null;
    public boolean active = false;
    public TabBarEnabled view = null;
    public TabBar tabBar = null;

    public TabBarTab(Context context, TabBar _tabBar, Typeface typeface, int textSize) {
        super(context);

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
        // Active tabs get white text and inactive ones black; if either image is missing, nothing
        // changes.
        if((activeImage != null) && (inactiveImage != null)) {
            if(active) {
                setBackgroundDrawable(activeImage);
                setTextColor(Color.WHITE);
            }
            else {
                setBackgroundDrawable(inactiveImage);
                setTextColor(Color.BLACK);
            }
        }
    }

    public void activateView() {
        setImage();

        tabBar.setViewActive(view);
        // view must be set before a click, or this throws NullPointerException.
        view.tabClicked();
    }
}
