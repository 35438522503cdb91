/*
 * Turns the update-check reply for UpdateManager2 into a result. The JSON string either ends the
 * check as "no update" or fills the manager's update fields and, subject to the silent rules,
 * passes on to downloadApk. As built by checkUpdate, silent equals the delayed flag, so a progress
 * dialog exists only when silent is false. Each path that dismisses manager.progressDialog checks
 * !silent first.
 */
package oms.mmc.version.update;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.velviria.base.http.HttpResponse;
import com.velviria.base.http.RequestCallback;
import com.velviria.base.http.error.HttpError;

import org.json.JSONException;
import org.json.JSONObject;

class CheckCallback implements RequestCallback {
    final UpdateManager2 manager;
    final Context context;
    final boolean silent;
    final boolean force;
    CheckCallback(UpdateManager2 manager, Context context, boolean silent, boolean force) {
        this.manager = manager;
        this.context = context;
        this.silent = silent;
        this.force = force;
    }

    @Override
    public void onResponse(HttpResponse response) {
    }

    @Override
    public void onSuccess(Object r) {
        // The reply body arrives as an Object and must be a String for this cast.
        String rs = (String) r;
        Log.i("---",rs);
        try {
            JSONObject obj = new JSONObject(rs);
            // A reply carrying a "code" key has no update data and is handled like isUpdate 0.
            if(obj.has("code")){
                PrefsUtil.putPref(context, "SP_HAVE_UPDARE", false);
                if(!silent){
                    manager.progressDialog.dismiss();
                    Toast.makeText(context, context.getString(R.string.update_zuixinbanben), Toast.LENGTH_LONG).show();
                }
                return;
            }
            int isUpdate = obj.getInt("isUpdate");
            if(isUpdate==0){
                PrefsUtil.putPref(context, "SP_HAVE_UPDARE", false);
                if(!silent){
                    manager.progressDialog.dismiss();
                    Toast.makeText(context, context.getString(R.string.update_zuixinbanben), Toast.LENGTH_LONG).show();
                }
            }else{
                PrefsUtil.putPref(context, "SP_HAVE_UPDARE", true);
                manager.isMyself = obj.getInt("isMyself");
                manager.guideType = obj.getInt("guideType");
                manager.appVersion = obj.getString("appVerion");
                manager.appTitle = obj.getString("appTitle");
                manager.appContent = obj.getString("appContent");
                manager.appUrl = obj.getString("appUrl");
                manager.appBundle = obj.getString("appBundle");
                // A user-started or forced check clears guideType 1, so InstallTask shows the
                // update dialog instead of starting the download directly.
                if((!silent|force)&&manager.guideType==1){
                    manager.guideType = 0;
                }
                // For another app's update (isMyself 0), an already installed package counts as up
                // to date, though SP_HAVE_UPDARE stays true.
                if(manager.isMyself==0&&manager.isAppInstalled(context, manager.appBundle)){
                    if(!silent){
                        manager.progressDialog.dismiss();
                        Toast.makeText(context, context.getString(R.string.update_zuixinbanben), Toast.LENGTH_LONG).show();
                    }
                }else{
                    boolean refuse = false;
                    boolean notzero = false;
                    boolean neednotify = false;

                    // The stored close time defaults to 0 when none is saved.
                    int closeTime = (Integer) PrefsUtil.getPref(context, "SP_CLOSE_TIME", 0);
                    // A silent check goes ahead if closeInterval exceeds the stored close time or
                    // the offered version differs from SP_VERSION. With closeInterval 3 and no
                    // stored time, 3 > 0, so it always goes ahead; with closeTime 5 and an
                    // unchanged version, nothing is shown.
                    if(silent){
                        if(manager.closeInterval>closeTime){
                            refuse = true;
                        }
                        if(!manager.appVersion.equals(PrefsUtil.getPref(context, "SP_VERSION", ""))){
                            notzero = true;
                        }
                        neednotify = refuse | notzero;
                        if(neednotify){
                            manager.downloadApk(context,silent);
                        }
                    }else{
                        // A check the user started always reaches downloadApk.
                        manager.downloadApk(context,silent);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed update data ends the check as an error does (dialog closed, message shown).
            onError(new HttpError(e.getMessage()));
        }
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onError(HttpError error) {
        Log.i("---",error.getErrorMessage());
        // Only user-started checks close their dialog and show the error; silent failures are only
        // logged.
        if(!silent){
            manager.progressDialog.dismiss();
            Toast.makeText(context, error.getErrorMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
