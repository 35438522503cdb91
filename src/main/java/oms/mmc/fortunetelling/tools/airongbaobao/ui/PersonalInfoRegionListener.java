package oms.mmc.fortunetelling.tools.airongbaobao.ui;

import oms.mmc.fortunetelling.tools.airongbaobao.helper.CityLoadTask;

class PersonalInfoRegionListener implements CityLoadTask.AreaSelectListener {
    private final PersonalInfoActivity activity;

    PersonalInfoRegionListener(PersonalInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAreaSelected(String province, String city,
                               String district, String districtId) {
        // Joined with "#" because the update listener splits type "2" values on it. For example,
        // "A" and "B" give "A#B". district and districtId are not sent.
        activity.updateUserInfo("2", province + "#" + city);
    }
}
