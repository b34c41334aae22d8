/*
 * On every creation, including recreation after a configuration change, it broadcasts
 * act.mainactivity.start, limited to this app's own package.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** The launcher: tells the scheduler that the app has started. */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendBroadcast(new Intent("act.mainactivity.start").setPackage(getPackageName()));
    }
}
