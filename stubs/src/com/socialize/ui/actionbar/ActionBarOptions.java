// Stand-in for Socialize's ActionBarOptions: no options are kept.
package com.socialize.ui.actionbar;

public class ActionBarOptions {
}
