/* Stand-in for the maker's app framework (oms.mmc.app.MMCApplication): the Application base class. */
package oms.mmc.app;

import android.app.Application;

public class MMCApplication extends Application {
}
