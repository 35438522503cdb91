/*
 * An activity whose whole content is a CommonPager, built as ArbbLoadPager in onCreate and loaded
 * straight away. Subclasses supply the content view and the fetch logic. parseResult turns a JSON
 * reply into a LoadResult and passes successful data to onDataLoaded.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import android.os.Bundle;
import android.view.View;

import oms.mmc.fortunetelling.tools.airongbaobao.page.CommonPager;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ArbbLoadActivity extends ArbbBaseActivity{
    /** 任务视图 */
    private CommonPager pager;
    public void loadPage(){
        // Does nothing until onCreate has created the pager. Otherwise startLoad applies its own
        // state rules.
        if(pager!=null){
            pager.startLoad();
        }
    }
    protected void onContentAttached(View view){
    }
    /**
     * 返回 布局填充内容的视图，在子类里面进行布局的填充
     * @return 布局
     */
    protected abstract View createContentView();
    /**
     * 加载数据，返回加载结果
     */
    protected abstract CommonPager.LoadResult fetchData();
    /**
     * 加载成功后对数据进行处理
     */
    protected abstract void onDataLoaded(String data);

    /**
     * 解析返回的 JSON，code 为 1 时视为成功
     */
    protected CommonPager.LoadResult parseResult(String data) {
        // Examples: null gives ERROR. {"code":1} calls onDataLoaded with the raw string and gives
        // SUCCEED. {} gives ERROR, because optInt returns 0 when code is missing. Text that is not
        // JSON is caught and gives ERROR.
        if (data == null) {
            return CommonPager.LoadResult.ERROR;
        } else
            try {
                JSONObject json = new JSONObject(data);
                int code = json.optInt("code");
                if (code == 1) {
                    // onDataLoaded runs on whatever thread calls parseResult, before the result is
                    // returned.
                    onDataLoaded(data);
                    return CommonPager.LoadResult.SUCCEED;
                } else {
                    return CommonPager.LoadResult.ERROR;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return CommonPager.LoadResult.ERROR;
            }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (pager == null) {
            pager = new ArbbLoadPager(this, this);
        }
        if(pager!=null){
            // The pager becomes the whole content view, and the load starts immediately after.
            setContentView(pager);
            loadPage();
        }
    }
}
