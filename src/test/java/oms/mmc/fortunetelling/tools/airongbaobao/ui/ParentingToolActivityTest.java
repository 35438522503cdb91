/*
 * Robolectric test that the parenting tools screen fills its grid from the server, gives each
 * title a full row of three spans, and opens a tapped tool in ArWebActivity.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import airongbaobao.tools.fortunetelling.mmc.oms.lib_baobao.R;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;

import oms.mmc.fortunetelling.tools.airongbaobao.AppTestBase;
import oms.mmc.fortunetelling.tools.airongbaobao.model.ArWebParams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class ParentingToolActivityTest extends AppTestBase {

    /** Job 18: the tools grid from the server (titles over whole rows, three tools a row); a tap opens the tool's page. */
    @Test
    public void toolsGridOpensToolPage() throws Exception {
        ParentingToolActivity tools = start(ParentingToolActivity.class, new Intent());
        final View root = tools.findViewById(android.R.id.content);
        // The grid fills asynchronously, so the test waits for one tool label before checking the
        // rest at once.
        waitFor(() -> withText(root, "体温对照") != null, 8000);
        for (String text : new String[]{"育儿必备", "成长工具", "身高预测", "辅食添加", "知识分类", "喂奶记录"}) {
            assertNotNull(text, withText(root, text));
        }
        RecyclerView grid = (RecyclerView) tools.findViewById(R.id.arbb_Parent_Rv);
        // Span sizes by adapter position: a title takes all 3 spans and a tool takes 1. Titles at
        // positions 0 and 4 mean that positions 1 to 3 form one row of three tools.
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) grid.getLayoutManager()).getSpanSizeLookup();
        assertEquals(3, spans.getSpanSize(0));   // 成长工具
        assertEquals(1, spans.getSpanSize(1));
        assertEquals(3, spans.getSpanSize(4));   // 知识分类

        View item = withText(root, "喂奶记录");
        // The label itself has no click listener, so the loop climbs up its parents to the
        // clickable cell.
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        Intent web = nextStarted(tools);
        assertEquals(ArWebActivity.class.getName(), web.getComponent().getClassName());
        // The tool's address reaches the web screen inside an ArWebParams under webintent.
        assertEquals("http://127.0.0.1:18765/page/tool-feed", ((ArWebParams) web.getParcelableExtra("webintent")).getUrl());
    }
}
