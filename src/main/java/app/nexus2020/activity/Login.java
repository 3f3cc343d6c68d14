package app.nexus2020.activity;

import android.app.Activity;

/**
 * The screen that Launcher routes to. The first commit holds none of its content, so it only opens.
 */
public class Login extends Activity {
}
