/*
 * Immutable pair of a display name and a store package name. The parsers build one from each entry
 * of a reply's data array, and the adapters read it.
 */
package brasalia.deletecontactrecovery.splashexit.model;

/** One app that the promotion server offers. */
public class AppList
{
    private final String appName;
    private final String appPackageName;

    public AppList(String appName, String appPackageName)
    {
        this.appName = appName;
        this.appPackageName = appPackageName;
    }

    public String getAppName()
    {
        return appName;
    }

    public String getAppPackageName()
    {
        return appPackageName;
    }
}
