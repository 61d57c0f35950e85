/*
 * Screen that shows the themes layout on top of the base activity setup, with no logic of its own.
 */
package evvidor.Profile;

import android.os.Bundle;

import evvidor.Startup.BaseActivity;

import info.evvidor.R;

public final class Activity_Themes extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_themes);
    }
}
