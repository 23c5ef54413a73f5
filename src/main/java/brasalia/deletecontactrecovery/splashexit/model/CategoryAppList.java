package brasalia.deletecontactrecovery.splashexit.model;

/** One app of the category that ActivityCatwiseMore shows. */
public class CategoryAppList extends AppList
{
    public CategoryAppList(String appName, String appPackageName)
    {
        super(appName, appPackageName);
    }
}
