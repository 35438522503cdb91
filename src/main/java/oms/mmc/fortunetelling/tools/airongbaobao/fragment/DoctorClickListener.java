/*
 * Handles taps on the horizontal doctor list of FindFragment: it looks up the tapped entry in the
 * fragment's doctorList and opens that doctor's detail web page, keyed by the doctor id.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.fragment;

import android.text.TextUtils;
import android.view.View;

import oms.mmc.fortunetelling.tools.airongbaobao.adapter.DoctorAdapter;
import oms.mmc.fortunetelling.tools.airongbaobao.helper.WebLauncher;
import oms.mmc.fortunetelling.tools.airongbaobao.model.DoctorBean;

class DoctorClickListener implements DoctorAdapter.OnItemClickListener {
    final FindFragment fragment;

    DoctorClickListener(FindFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, int position) {
        DoctorBean doctorBean = this.fragment.doctorList.get(position);
        if (doctorBean != null) {
            String doctorId = doctorBean.getId();
            // An empty id would give a detail path with no doctor in it, so the tap is ignored.
            if (!TextUtils.isEmpty(doctorId)) {
                WebLauncher.openWeb(this.fragment.activity, "https://m.baby.example/bundles/webappbundle/index.html#DrDetail/" + doctorId);
            }
        }
    }
}
