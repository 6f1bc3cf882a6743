/*
 * Closes the About screen when the bound view is clicked, by calling About.goBack.
 */
package app.sh.iuiot.app;

import android.view.View;

class AboutButtonClickListener implements View.OnClickListener {

    final About about;

    AboutButtonClickListener(About about) {
        this.about = about;
    }

    @Override
    public void onClick(View view) {
        about.goBack();
    }
}
