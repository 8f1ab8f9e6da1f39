// Stand-in for JPush's record of a pushed app package and whether its install is still waiting.
package cn.jpush.android.data;

public class PushEntity {

    public String packageName;
    public boolean pending;
    public boolean handled;
}
