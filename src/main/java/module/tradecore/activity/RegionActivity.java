/*
 * Presents a country, province, city and area picker as four side-by-side LoopView wheels built
 * from a nested REGION tree, then posts the chosen region through EventBus. The tree comes from
 * the JSON cache in AppDataCenter or, when that cache is empty, from a RegionModel request
 * answered in OnHttpResponse; both paths call loopViewBindData. Parallel lists hold the REGION
 * objects and their names for each level, refilled from the parent level's selection. Wheel
 * listeners reset lower positions to 0, refill lower wheels, update the name strings and recompute
 * mResultRegionArea. Confirming posts the joined names and the parsed region id in a message whose
 * what is 10013.
 */
package module.tradecore.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import appcore.model.AppDataCenter;

import com.modernretail.childrenhome.R;

import foundation.eventbus.EventBus;
import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import java.util.ArrayList;

import module.tradecore.loopview.LoopView;
import module.tradecore.loopview.OnItemSelectedListener;

import org.json.JSONException;
import org.json.JSONObject;

import brarilia.model.RegionModel;
import brarilia.protocol.EcRegionListApi;
import brarilia.protocol.EcRegionListResponse;
import brarilia.protocol.REGION;

import uikit.component.MyProgressDialog;

public class RegionActivity extends Activity implements View.OnClickListener, HttpApiResponse {

    private View mLayoutBg;
    private TextView mCancle;
    private TextView mFinish;
    // 屏幕宽度
    private int mWidth;
    // 存放国家地址等
    private LinearLayout mRegionParent;
    //地址数据请求model类
    private RegionModel mRegionModel;
    private MyProgressDialog mProDialog;
    /**
     * Id of the confirmed region, copied from mResultRegionArea on confirm and parsed to an int
     * for the posted message.
     */
    private String mRegionId;

    //筛选的国家、省、市的位置
    private int mCountryPosition = 0;
    private int mProvincePosition = 0;
    private int mCityePosition = 0;
    private int mAreaPosition = 0;

    private String mCountryStr;//当前选择的国家名
    private String mProvinceStr;//当前选择的省
    private String mCityStr;//当前选择的城市
    private String mAreaStr;//当前选择的街区

    /**
     * Deepest REGION reached at the current positions; it stays null until data is bound, and
     * while null the confirm button does nothing.
     */
    private REGION mResultRegionArea;
    /**
     * Starts at 3, but onCreate sets it to 4 before any wheel is built, so every wheel is created
     * with the mWidth / 4 width.
     */
    private int mItemWidth = 3;//loopview占的宽度比分母

    // 用于显示在滚动轮上的国家、省、市的数据
    private ArrayList<REGION> mAllRegions = new ArrayList<>();
    /**
     * For each level, the REGION list and the name list below hold the same entries in the same
     * order; the get...Data methods clear and refill both together.
     */
    private ArrayList<REGION> mRegionCountries = new ArrayList<>();
    private ArrayList<REGION> mRegionProvinces = new ArrayList<>();
    private ArrayList<REGION> mRegionCities = new ArrayList<>();
    private ArrayList<REGION> mRegionAreas = new ArrayList<>();


    /**
     * Name lists shown on the wheels; an empty list means the selected parent has no children,
     * which onClick uses to decide how many names to join.
     */
    private ArrayList<String> mCountries = new ArrayList<>();
    private ArrayList<String> mProvinces = new ArrayList<>();
    private ArrayList<String> mCities = new ArrayList<>();
    private ArrayList<String> mAreas = new ArrayList<>();

    //循环滚动类
    private LoopView mCountryView;
    private LoopView mProvinceView;
    private LoopView mCityView;
    private LoopView mAreaView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View v = getLayoutInflater().inflate(R.layout.activity_region, null);
        setContentView(v);
        ViewGroup.LayoutParams params = v.getLayoutParams();
        // Sets the root view's width to the display width in pixels so the picker spans the whole
        // screen.
        params.width = getResources().getDisplayMetrics().widthPixels;
        v.setLayoutParams(params);

        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // Screen width in pixels, later divided by mItemWidth to size each wheel.
        mWidth = wm.getDefaultDisplay().getWidth();

        // mItemWidth is the divisor for wheel width. Both builds show the four wheels (country,
        // province, city, area), so each gets a quarter: 270 px on a 1080 px screen.
        mItemWidth = 4;

        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        mRegionModel = new RegionModel(this);
        mProDialog = new MyProgressDialog(this);
        // 获得控件对象
        mCancle = (TextView) findViewById(R.id.region_cancle);
        mFinish = (TextView) findViewById(R.id.region_sure);
        mLayoutBg = findViewById(R.id.region_layout_bg);
        mRegionParent = (LinearLayout) findViewById(R.id.region_parent);
        // The wheel container stays invisible until loopViewBindData has data, so an empty picker
        // is never shown while loading.
        mRegionParent.setVisibility(View.INVISIBLE);

        // Taps on the background and on the wheel container both reach onClick; the container's id
        // has no case there, so taps on the wheels area are absorbed instead of closing the
        // picker.
        mLayoutBg.setOnClickListener(this);
        //加点击事件
        mCancle.setOnClickListener(this);
        mFinish.setOnClickListener(this);
        mRegionParent.setOnClickListener(this);

        readCache();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            // Tapping outside the picker or on cancel closes it without posting anything.
            case R.id.region_layout_bg:
            case R.id.region_cancle:
                finish();

                break;
            case R.id.region_sure:
                // Nothing is sent until a region has been resolved; before data is bound, confirm
                // is a no-op.
                if (mResultRegionArea != null) {
                    mRegionId = mResultRegionArea.id;
                    Message msg = new Message();
                    msg.what = 10013;
                    // The label joins as many names as there are levels: a city with no areas
                    // gives "country province city", a province with no cities gives "country
                    // province".
                    if (mAreas.size() == 0) {
                        if (mCities.size() == 0) {
                            msg.obj = mCountryStr + " " + mProvinceStr;
                        } else {
                            msg.obj = mCountryStr + " " + mProvinceStr + " " + mCityStr;
                        }
                    } else {
                        msg.obj = mCountryStr + " " + mProvinceStr + " " + mCityStr + " " + mAreaStr;
                    }
                    // The region id travels as arg1, so it has to parse as a decimal int; a
                    // non-numeric id throws NumberFormatException before anything is posted.
                    msg.arg1 = Integer.parseInt(mRegionId);
                    //使用eventbus发送选择结果
                    EventBus.getDefault().post(msg);
                    finish();
                }

                break;
            default:
                break;
        }

    }

    @Override
    public void finish() {
        super.finish();
        // Because finish is overridden, every close path (back key, cancel, background tap,
        // confirm) plays the same push-up exit animation.
        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
    }

    /**
     * 返回键关闭页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key event is consumed because the method returns true; only the back key closes
        // the picker, other keys do nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            finish();
        }
        return true;
    }

    private void readCache() {
        // Cached region JSON is parsed through EcRegionListResponse; on a parse error the
        // exception is only printed and the picker stays hidden.
        String result = AppDataCenter.getInstance().getRegionData();
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                EcRegionListResponse response = new EcRegionListResponse();
                response.fromJson(jsonObject);
                // An empty region list in the cache binds nothing and sends no server request
                // either, so the picker stays hidden.
                if (response.regions.size() > 0) {
                    mAllRegions.clear();
                    mAllRegions.addAll(response.regions);
                    loopViewBindData(mAllRegions);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {//没有缓存就请求服务器
            // With no cache the list is requested from the server with the progress dialog; the
            // result arrives in OnHttpResponse.
            mRegionModel.getRegionLists(this, true, mProDialog.mDialog);
        }
    }

    //loopview 数据绑定并添加事件监听
    private void loopViewBindData(final ArrayList<REGION> regions) {
        mRegionParent.removeAllViews();
        // initRegionData fills every level from index 0 before the wheels are built, so each wheel
        // starts on the first entry's children.
        initRegionData(regions);
        // Wheels are created in country, province, city, area order, which is their left-to-right
        // order in the container.
        getCountryLoopView();
        getProvinceLoopView();
        getCityLoopView();
        getAreaLoopView();
        mRegionParent.setVisibility(View.VISIBLE);

        // Lower levels are refilled top-down because getCityData reads mRegionProvinces and
        // getAreaData reads mRegionCities, each just refreshed by the step before it.
        mCountryView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                mCountryPosition = index;
                mProvincePosition = mCityePosition = mAreaPosition = 0;
                getProvinceData(mRegionCountries, index);
                getProvinceLoopView();
                getCityData(mRegionProvinces, 0);
                getCityLoopView();
                getAreaData(mRegionCities, 0);
                getAreaLoopView();
                // getCountryResult runs after the refills so it picks up the new first province,
                // city and area names.
                getCountryResult(index);
                // The result is recomputed from the stored positions, e.g. country 2 with the rest
                // at 0 resolves to that country's first area, or to a higher node when a level is
                // empty.
                getResultRegion(regions, mCountryPosition, mProvincePosition, mCityePosition, mAreaPosition);
            }
        });
        mProvinceView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Province change: city and area reset to their first entry and are refilled from
                // the new province.
                mProvincePosition = index;
                mCityePosition = mAreaPosition = 0;
                getCityData(mRegionProvinces, index);
                getCityLoopView();
                getAreaData(mRegionCities, 0);
                getAreaLoopView();

                getProvinceResult(index);
                getResultRegion(regions, mCountryPosition, mProvincePosition, mCityePosition, mAreaPosition);

            }
        });
        mCityView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // City change: only the area wheel is refilled, starting again at its first entry.
                mCityePosition = index;
                mAreaPosition = 0;
                getAreaData(mRegionCities, index);
                getAreaLoopView();

                getCityResult(index);
                getResultRegion(regions, mCountryPosition, mProvincePosition, mCityePosition, mAreaPosition);
            }
        });
        mAreaView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                mAreaPosition = index;
                // getAreaResult sets mResultRegionArea, and getResultRegion then overwrites it
                // from the positions.
                getAreaResult(index);
                getResultRegion(regions, mCountryPosition, mProvincePosition, mCityePosition, mAreaPosition);

            }
        });

    }

    /**
     * 获取服务器返回的地址数据
     */
    @Override
    public void OnHttpResponse(HttpApi api) {
        if (api.getClass() == EcRegionListApi.class) {
            // An empty server result binds nothing and leaves the picker hidden.
            if (mRegionModel.regions.size() > 0) {
                mAllRegions.clear();
                mAllRegions.addAll(mRegionModel.regions);
                loopViewBindData(mAllRegions);
            }
        }
    }

    /**
     * 国家数据
     */
    private void getCountryData(ArrayList<REGION> regions, int index) {

        mRegionCountries.clear();
        mCountries.clear();
        // The index only gates the copy: any valid index copies the whole list, since countries
        // are the top level; called with 0, an empty region list leaves both country lists empty.
        if (index >= 0 && index < regions.size()) {

            mRegionCountries.addAll(regions);

            for (REGION r : regions) {
                mCountries.add(r.name);
            }
        }

    }

    /**
     * 省份数据
     */
    private void getProvinceData(ArrayList<REGION> countries, int index) {
        mRegionProvinces.clear();
        mProvinces.clear();
        // An out-of-range index, e.g. 0 on an empty country list, leaves the province lists empty,
        // and the lower levels then come out empty when refilled from them.
        if (index >= 0 && index < countries.size()) {
            // The provinces are the selected country's child regions.
            mRegionProvinces.addAll(countries.get(index).regions);
            if (mRegionProvinces.size() > 0)
                for (REGION r : mRegionProvinces) {
                    mProvinces.add(r.name);
                }
        }

    }

    /**
     * 城市数据
     */
    private void getCityData(ArrayList<REGION> provinces, int index) {
        mRegionCities.clear();
        mCities.clear();
        if (index >= 0 && index < provinces.size()) {
            // The cities are the selected province's child regions.
            mRegionCities.addAll(provinces.get(index).regions);
            if (mRegionCities.size() > 0)
                for (REGION r : mRegionCities) {
                    mCities.add(r.name);
                }
        }

    }

    /**
     * 街区
     */
    private void getAreaData(ArrayList<REGION> cities, int index) {
        mRegionAreas.clear();
        mAreas.clear();
        if (index >= 0 && index < cities.size()) {

            // The areas are the selected city's child regions.
            mRegionAreas.addAll(cities.get(index).regions);
            if (mRegionAreas.size() > 0)
                for (REGION r : mRegionAreas) {
                    mAreas.add(r.name);
                }
        }

    }

    /**
     * 根据各级位置计算最终选中的地区
     */
    private void getResultRegion(ArrayList<REGION> regions, int countryPosition, int
            provincePosition, int cityePosition, int areaPosition) {

        // Works on local copies, so the lookup never changes the wheel lists.
        ArrayList<REGION> countries = new ArrayList<>();
        countries.addAll(regions);

        if (countryPosition >= 0 && countryPosition <= countries.size()) {
            ArrayList<REGION> provinces = new ArrayList<>();
            provinces.addAll(countries.get(countryPosition).regions);

            // Walks down as far as each position is valid and keeps the deepest node reached:
            // positions (0, 2, 1, 5) where city 1 has only 3 areas yield that city itself.
            if (provincePosition >= 0 && provincePosition < provinces.size()) {
                ArrayList<REGION> cities = new ArrayList<>();
                cities.addAll(provinces.get(provincePosition).regions);

                if (cityePosition >= 0 && cityePosition < cities.size()) {
                    ArrayList<REGION> areas = new ArrayList<>();
                    areas.addAll(cities.get(cityePosition).regions);

                    if (areaPosition >= 0 && areaPosition < areas.size()) {
                        mResultRegionArea = areas.get(areaPosition);
                    } else {
                        mResultRegionArea = cities.get(cityePosition);
                    }
                } else {
                    mResultRegionArea = provinces.get(provincePosition);
                }
            } else {
                mResultRegionArea = countries.get(countryPosition);
            }
        } else { //都没有就拿第一个
            // Reached only for a negative or too large country position; falls back to the first
            // top-level entry.
            mResultRegionArea = regions.get(0);
        }


    }

    /**
     * 设置国家组件
     */
    private void getCountryLoopView() {

        // Each wheel is built once, mWidth / mItemWidth wide with text size 14 and looping turned
        // off, and appended to the container; later calls only swap in the current name list.
        if (mCountryView == null) {
            mCountryView = new LoopView(this);
            mCountryView.setWidth(mWidth / mItemWidth);
            mCountryView.setItems(mCountries, false);
            mCountryView.setTextSize(14);
            mCountryView.setNotLoop();
            mRegionParent.addView(mCountryView);
        } else {
            mCountryView.setItems(mCountries, false);
        }
    }

    /**
     * 设置省
     */
    private void getProvinceLoopView() {
        // Same build-once pattern as the country wheel; the shared mProvinces list is passed in,
        // so the get...Data refills decide what it shows.
        if (mProvinceView == null) {
            mProvinceView = new LoopView(this);
            mProvinceView.setWidth(mWidth / mItemWidth);
            mProvinceView.setItems(mProvinces, false);
            mProvinceView.setTextSize(14);
            mProvinceView.setNotLoop();
            mRegionParent.addView(mProvinceView);
        } else {
            mProvinceView.setItems(mProvinces, false);
        }
    }

    /**
     * 设置市
     */
    private void getCityLoopView() {
        if (mCityView == null) {
            mCityView = new LoopView(this);
            mCityView.setWidth(mWidth / mItemWidth);
            mCityView.setItems(mCities, false);
            mCityView.setTextSize(14);
            mCityView.setNotLoop();
            mRegionParent.addView(mCityView);
        } else {
            mCityView.setItems(mCities, false);
        }
    }

    /**
     * 设置区
     */
    private void getAreaLoopView() {
        if (mAreaView == null) {
            mAreaView = new LoopView(this);
            mAreaView.setWidth(mWidth / mItemWidth);
            mAreaView.setItems(mAreas, false);
            mAreaView.setTextSize(14);
            mAreaView.setNotLoop();
            mRegionParent.addView(mAreaView);
        } else {
            mAreaView.setItems(mAreas, false);
        }
    }

    /**
     * 获取选择的街区
     */
    private void getAreaResult(int index) {
        // The area name becomes empty when the index is past the list, so the label still joins
        // cleanly.
        mAreaStr = "";
        if (index >= 0 && index < mAreas.size()) {
            mAreaStr = mAreas.get(index);
        }
        // A new empty REGION is used when the index is out of range; the area listener's
        // getResultRegion call replaces it right after.
        mResultRegionArea = new REGION();
        if (index >= 0 && index < mRegionAreas.size()) {
            mResultRegionArea = mRegionAreas.get(index);
        }

    }

    /**
     * 获取选择的市
     */
    private void getCityResult(int index) {
        mCityStr = "";
        if (index >= 0 && index < mCities.size()) {
            mCityStr = mCities.get(index);
        }

        //点击空数据时
        mAreaStr = "";
        // After a city change the area wheel shows its first entry, so the area name resets to
        // that entry, or to empty when the city has no areas.
        if (mAreas.size() > 0) {
            mAreaStr = mAreas.get(0);
        }
    }

    /**
     * 获取选择的省
     */
    private void getProvinceResult(int index) {
        // Unlike getCityResult, names are not cleared when a level is empty, so a province with no
        // cities keeps the previous city name; onClick then leaves it out because mCities is
        // empty.
        if (index >= 0 && index < mProvinces.size()) {
            mProvinceStr = mProvinces.get(index);
        }

        if (mCities.size() > 0) {
            mCityStr = mCities.get(0);
        }
        if (mAreas.size() > 0) {
            mAreaStr = mAreas.get(0);
        }
    }

    /**
     * 获取选择的国家
     */
    private void getCountryResult(int index) {
        // Lower names follow the first entry of each refilled level; empty levels keep their old
        // names, which onClick skips by checking the list sizes.
        if (index >= 0 && index < mCountries.size()) {
            mCountryStr = mCountries.get(index);
        }

        if (mProvinces.size() > 0) {
            mProvinceStr = mProvinces.get(0);
        }

        if (mCities.size() > 0) {
            mCityStr = mCities.get(0);
        }
        if (mAreas.size() > 0) {
            mAreaStr = mAreas.get(0);
        }

    }


    //初始化全部数据
    private void initRegionData(ArrayList<REGION> regions) {
        //显示数据赋值
        getCountryData(regions, 0);
        // Each level is filled from the first entry of the one above: the first country's
        // provinces, then the first province's cities, then that city's areas.
        getProvinceData(mRegionCountries, 0);
        getCityData(mRegionProvinces, 0);
        getAreaData(mRegionCities, 0);
        // Resolves the starting result at all positions 0, so confirming without scrolling sends
        // the first region path.
        getResultRegion(regions, 0, 0, 0, 0);

        // The names start at the first entry of each non-empty level, matching the wheels' initial
        // positions.
        if (mCountries.size() > 0) {
            mCountryStr = mCountries.get(0);
        }
        if (mProvinces.size() > 0) {
            mProvinceStr = mProvinces.get(0);
        }
        if (mCities.size() > 0) {
            mCityStr = mCities.get(0);
        }
        if (mAreas.size() > 0) {
            mAreaStr = mAreas.get(0);
        }

    }


}
