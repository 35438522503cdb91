/*
 * Fragment base whose view is a FragmentPager that is built once and reused; on later createView
 * calls it is detached from its old parent before it is returned. Subclasses supply loadData and
 * handleResponse, and parseResponse passes a response on only when its JSON "code" is 1. onCreate
 * reads an analysis sign from the arguments to look up that baby's rigan. A share broadcast whose
 * POSITION equals getSharePosition shares contentView.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import oms.mmc.fortunetelling.tools.airongbaobao.helper.BabyDataManager;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.ShareHelper;
import oms.mmc.fortunetelling.tools.airongbaobao.page.CommonPager;
import oms.mmc.fortunetelling.tools.airongbaobao.page.CommonPager.LoadResult;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ArLoadFragment extends ArBaseFragment {
    
    View rootView;
    protected View contentView;
    protected ShareBroadcastReceiver shareReceiver;
    private CommonPager pager;
    protected String analysSign;
    protected String rigan;
    
    /**
     * A broadcast with no POSITION extra reads as -1, the same value as the default
     * getSharePosition, so a subclass that does not override that method still answers it.
     */
    public class ShareBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("oms.mmc.arbb.broadcast.share".equals(action)) {
                int shareIndex = intent.getIntExtra("POSITION", -1);
                if (shareIndex == getSharePosition()) {
                    if (null != contentView)
                        ShareHelper.shareView(getActivity(), contentView);
                }
            }
        }
    }
    
    /**
     * A View can have only one parent, and adding one that is still attached throws
     * IllegalStateException, so the reused pager is removed first. A null view or parent does
     * nothing.
     */
    public static void detachFromParent(View contentView) {
        if (null != contentView) {
            ViewParent parent = contentView.getParent();
            if (null != parent) {
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(contentView);
                }
            }
        }
    }

    
    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
    
    protected abstract void handleResponse(String response);
    
    /**
     * The result starts as ERROR and becomes SUCCEED only after handleResponse returns. Empty
     * text, invalid JSON and any other code stay ERROR; {"code":0} is one example, and a missing
     * "code" also reads as 0 through optInt.
     */
    protected LoadResult parseResponse(String response) {
        LoadResult result = LoadResult.ERROR;
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject json = new JSONObject(response);
                if (json.optInt("code") == 1) {
                    handleResponse(response);
                    result = LoadResult.SUCCEED;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    
    protected abstract LoadResult loadData();
    
    protected int getSharePosition() {
        return -1;
    }
    
    /**
     * Does nothing until createView has built the pager.
     */
    public void reloadPager() {
        if (null != pager) {
            pager.startLoad();
        }
    }
    
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == pager) {
            pager = new FragmentPager(this, activity, inflater, container, savedInstanceState);
        } else {
            detachFromParent(pager);
        }
        return pager;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            analysSign = bundle.getString("fitanalysign");
        }
        if (!TextUtils.isEmpty(analysSign)) {
            rigan = BabyDataManager.getBaby(analysSign).getRigan();
        }
    }
    
    /**
     * This empty override replaces the base version, so initView, initListeners and initData are
     * not called for these fragments.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
}
