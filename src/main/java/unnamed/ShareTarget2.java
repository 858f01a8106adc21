/*
 * One share destination: its name, its candidate package names, and the package and activity that
 * WebJsBridge picks for it.
 */
package unnamed;

public final class ShareTarget2
{
	String name;
	String selectedPackage;
    String activityName;
    String packageNames[];

    ShareTarget2(String name, String packageNames[])
    {
        this.name = name;
        this.packageNames = packageNames;
    }
}
