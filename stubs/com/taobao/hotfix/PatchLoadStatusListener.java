// Stand-in for the hot-fix SDK's listener of patch loading.
package com.taobao.hotfix;

public interface PatchLoadStatusListener {

    void onload(int mode, int code, String info, int handlePatchVersion);
}
