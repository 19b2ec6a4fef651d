/*
 * Shows the logged-in user's riding statistics: overall totals in three text views, and a bar
 * chart in a Gallery where each bar is one day, week or month record from DatabaseUtil. setData
 * and the day/week/month buttons refill the shared mdatas list, recompute maxValue and notify the
 * adapter. The adapter sizes each bar from maxValue and the gallery height, which is measured once
 * at first layout. Selecting a bar fills the date, time, mileage and speed fields for that record.
 * The share button captures the window, writes it as a PNG to external storage and hands the path
 * to ShareUtil. infoType is read by loading, labels and detail fields alike, so it must match what
 * mdatas holds.
 */
package com.evvatec.tsxz.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.evvatec.tsxz.R;
import com.evvatec.tsxz.dao.DetialRoad_Detaile;
import com.evvatec.tsxz.dao.UserInfo;
import com.evvatec.tsxz.tools.TimeUtil;
import com.evvatec.tsxz.tools.ToastUtil;
import com.evvatec.tsxz.util.DatabaseUtil;
import com.evvatec.tsxz.util.LoginUserUtil;
import com.evvatec.tsxz.util.ShareUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * @Description: 数据统计
 */
public class DataCollectFragment extends BaseFragment implements View.OnClickListener, ViewSwitcher.ViewFactory {

    /**
     * The inflated layout is cached across view recreation: onCreateView inflates only while this
     * is null, and onDestroyView detaches it from its old parent.
     */
    private View view;

    private Gallery gallery;
    private TextView title;// 标题
    private Button share;// 分享按钮
    private myGalleryAdapter galleryAdapter;
    private Context context;

    private TextView tv_data_collect_num;
    private TextView tv_data_collect_adivce;
    private TextView tv_data_collect_detail;

    // 三个按钮
    private Button btn_data_collect_day;
    private Button btn_data_collect_week;
    private Button btn_data_collect_month;

    private int defaultColor;// 默认颜色
    private int selectColor;// 选择状态下的颜色
    /**
     * Set in the first global layout callback. The adapter is attached only then, so getView never
     * sees the initial 0.
     */
    private int galleryWidth;
    private int galleryHeight;
    /**
     * Largest total mileage in mdatas, used as the divisor for bar heights. It is recomputed every
     * time mdatas is refilled.
     */
    private double maxValue;

    private TextView tv_current_date;// 当前日期，根据不同状态展示不同的数据
    // 时间类型：0 天，1 周，2 月
    private int infoType;
    private TextView tv_total_time;// 总时间
    private TextView tv_total_mileage;// 总里程
    private TextView tv_average_speed;// 平均速度

    private UserInfo userInfo;
    private DatabaseUtil databaseUtil;

    /**
     * Twelve identical entries. getView picks one by position modulo 12, so every bar gets the
     * same background.
     */
    private int[] images = new int[]{
            R.drawable.icon_transparent, R.drawable.icon_transparent, R.drawable.icon_transparent,
            R.drawable.icon_transparent, R.drawable.icon_transparent, R.drawable.icon_transparent,
            R.drawable.icon_transparent, R.drawable.icon_transparent, R.drawable.icon_transparent,
            R.drawable.icon_transparent, R.drawable.icon_transparent, R.drawable.icon_transparent};
    /**
     * Overall totals from DatabaseUtil, refreshed by setData. upDateButtonInfo uses a local of the
     * same name for a single record.
     */
    private double totalmileage = 0;
    private double totalcasttime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        userInfo = LoginUserUtil.getUserInfo();
        init(getActivity(), container);
        if (view == null) {
            view = inflater.inflate(R.layout.datacollect, null);
            // Order matters: initData colors the buttons and observes the gallery that initView
            // looked up, and setListener needs the same views.
            initView();
            initData();
            setListener();
        }
        return view;
    }

    private void initView() {
        gallery = (Gallery) view.findViewById(R.id.gallery);

        title = (TextView) view.findViewById(R.id.title);
        title.setText("数据统计");
        share = (Button) view.findViewById(R.id.data_collect_share);
        share.setVisibility(View.VISIBLE);

        tv_data_collect_num = (TextView) view.findViewById(R.id.tv_data_collect_num);
        tv_data_collect_adivce = (TextView) view.findViewById(R.id.tv_data_collect_adivce);
        tv_data_collect_detail = (TextView) view.findViewById(R.id.tv_data_collect_detail);

        btn_data_collect_day = (Button) view.findViewById(R.id.btn_data_collect_day);
        btn_data_collect_week = (Button) view.findViewById(R.id.btn_data_collect_week);
        btn_data_collect_month = (Button) view.findViewById(R.id.btn_data_collect_month);

        tv_current_date = (TextView) view.findViewById(R.id.tv_current_date);
        tv_total_time = (TextView) view.findViewById(R.id.tv_total_time);
        tv_total_mileage = (TextView) view.findViewById(R.id.tv_total_mileage);
        tv_average_speed = (TextView) view.findViewById(R.id.tv_average_speed);
    }

    /**
     * Recomputes the headline totals and reloads the chart for the current infoType. It runs at
     * the end of initData and on every onResume, so the screen reflects the database whenever it
     * is shown again.
     */
    private void setData(){
        // Nothing is loaded while no user is logged in. databaseUtil is also assigned in initData,
        // so the day, week and month buttons have it whoever is logged in.
        if(userInfo!=null){
            databaseUtil = DatabaseUtil.getInstance(context);
            totalmileage = databaseUtil.getTotalMileage();
            totalcasttime = databaseUtil.getTotalCastTime();
            databaseUtil.searchMaxDetialRoad_detail();
            String speed_hours = "0.0";
            String speed_days = "0.0";
            if (totalcasttime > 0) {
                // The per-hour figure divides by the hours ridden, the per-day one by the days
                // with riding. For example, 30 km in 2 h over 2 days gives 15.00 km/h and
                // 15.00 km/天.
                double ride_days = databaseUtil.getDayInfo().size();// 骑行天数
                double hout_speed_ = totalmileage / totalcasttime;
                speed_hours = String.format("%.2f", hout_speed_);
                double day_speed = totalmileage / ride_days;
                speed_days = String.format("%.2f", day_speed);
            }
            // Two decimals with rounding, e.g. 12.345 km shows as 12.35.
            tv_data_collect_num.setText(String.format("%.2f", totalmileage) + "");// 总里程
            tv_data_collect_adivce.setText("日均骑行达到" + speed_days + "km/天，建议进行2周集训");
            tv_data_collect_detail.setText("已经骑行:" + String.format("%.2f", totalcasttime) + "h    均速:" +
                    speed_hours + "km/h   最高海拔:" + "2000" + "km");
            // This is the same list object the adapter holds, so it is cleared and refilled in
            // place rather than replaced.
            mdatas.clear();
            // 根据当前类型加载数据
            if(infoType==0){
                mdatas.addAll(databaseUtil.getDayInfo());
            }else if(infoType == 1){
                mdatas.addAll(databaseUtil.getWeekInfo());
            }else{
                mdatas.addAll(databaseUtil.getMonthInfo());
            }

            // maxValue must be updated before the notify, because getView divides by it.
            maxValue = getMaxValue(mdatas);
            galleryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shared by reference with myGalleryAdapter, whose constructor stores this list. Whatever is
     * in it after a notify is what the Gallery draws.
     */
    private List<DetialRoad_Detaile> mdatas = new ArrayList<>();

    private void initData() {
        context = getActivity();
        databaseUtil = DatabaseUtil.getInstance(context);
        // The adapter is created here but attached to the gallery only after layout, below.
        galleryAdapter = new myGalleryAdapter(context,mdatas);
        defaultColor = getResources().getColor(R.color.black);
        selectColor = getResources().getColor(R.color.gray_e);
        setDefaultTextColor();
        // Day is highlighted first, which matches infoType's starting value 0.
        btn_data_collect_day.setTextColor(selectColor);
        ViewTreeObserver vto = gallery.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so measuring and setAdapter
                // happen once. Attaching the adapter only after layout means bars are sized with
                // the real gallery height.
                gallery.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                //获得控件的宽和高
                galleryWidth = gallery.getWidth();
                galleryHeight = gallery.getHeight();
                gallery.setAdapter(galleryAdapter);
            }
        });
        // Runs before the layout callback, so mdatas is already filled when the adapter is
        // attached.
        setData();
    }

    private void setListener() {
        share.setOnClickListener(this);
        btn_data_collect_day.setOnClickListener(this);
        btn_data_collect_week.setOnClickListener(this);
        btn_data_collect_month.setOnClickListener(this);

        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Fires both when a bar is tapped and when scrolling changes the Gallery's
                // selected item.
                upDateButtonInfo(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Fills the detail fields from mdatas[position] and does nothing while the list is empty. The
     * date label depends on infoType: for days, starttime is divided by 1000 before
     * TimeUtil.timeToStr; for weeks and months, the raw starttime is passed to TimeUtil.
     */
    private void upDateButtonInfo(int position) {
        if (mdatas != null && mdatas.size() != 0) {
            DetialRoad_Detaile detialRoad_Detaile = mdatas.get(position);
            // 根据类型展示日期、周或月
            if(infoType == 0){
                tv_current_date.setText(TimeUtil.timeToStr(detialRoad_Detaile.getStarttime() / 1000));
            }else if(infoType == 1){
                tv_current_date.setText("第"+ TimeUtil.getWeekPositionForYear(detialRoad_Detaile.getStarttime()) + "周");
            }else{
                tv_current_date.setText("第"+ TimeUtil.getMonthPositionForYear(detialRoad_Detaile.getStarttime()) + "月");
            }
            double casttime = detialRoad_Detaile.getCasttime();
            double totalmileage = detialRoad_Detaile.getTotalmileage();
            // 保留两位小数
            tv_total_time.setText("时间\n" + String.format("%.2f", casttime) + "h");
            tv_total_mileage.setText("里程\n" + String.format("%.2f", totalmileage) + "km");// 小数点后两位有效数字，四舍五入
            double hout_speed_ = 0;
            // With zero time the speed stays 0 instead of dividing by zero. Otherwise, e.g., 20 km
            // in 0.5 h shows 40.00 km/h.
            if (casttime != 0) {
                hout_speed_ = totalmileage / casttime;
            }
            tv_average_speed.setText("平均\n" + String.format("%.2f", hout_speed_) + "km/h");

        }
    }

    // 切换日/周/月统计以及分享
    @Override
    public void onClick(View view) {
        // Each period button repeats the same steps: set infoType, reset all three colors and
        // highlight itself, refill mdatas, recompute maxValue, notify the adapter, then show
        // record 0's details.
        switch (view.getId()) {
            case R.id.btn_data_collect_day:
                infoType = 0;
                setDefaultTextColor();
                btn_data_collect_day.setTextColor(selectColor);
                mdatas.clear();
                mdatas.addAll(databaseUtil.getDayInfo());
                maxValue = getMaxValue(mdatas);
                galleryAdapter.notifyDataSetChanged();
                upDateButtonInfo(0);
                break;
            case R.id.btn_data_collect_week:
                infoType = 1;
                setDefaultTextColor();
                btn_data_collect_week.setTextColor(selectColor);
                mdatas.clear();
                mdatas.addAll(databaseUtil.getWeekInfo());
                maxValue = getMaxValue(mdatas);
                galleryAdapter.notifyDataSetChanged();
                upDateButtonInfo(0);
                break;
            case R.id.btn_data_collect_month:
                infoType = 2;
                setDefaultTextColor();
                btn_data_collect_month.setTextColor(selectColor);
                mdatas.clear();
                mdatas.addAll(databaseUtil.getMonthInfo());
                maxValue = getMaxValue(mdatas);
                galleryAdapter.notifyDataSetChanged();
                upDateButtonInfo(0);
                break;
            case R.id.data_collect_share:// 分享
                // Share clicks within 2000 ms of the last accepted one are ignored; e.g. a second
                // tap 1.5 s later does nothing. exitTime is updated before the slow work starts.
                if (System.currentTimeMillis() - exitTime > 2000) {
                    exitTime = System.currentTimeMillis();
                    showProgressDialogForTrue("请稍后");
                    Bitmap bitmap = myShot(getActivity());
                    if (bitmap != null) {
                        String imagePath = cacheToPhone(bitmap);
                        // cacheToPhone signals failure with an empty path, so "" means no file was
                        // written.
                        if ("".equals(imagePath)) {
                            ToastUtil.showToast(context, "分享失败，请重试", Toast.LENGTH_SHORT);
                        } else {
                            // 分享
                            ShareUtil.showShare(context, false, null, false, imagePath);
                        }
                    } else {
                        ToastUtil.showToast(context, "分享失败，请重试", Toast.LENGTH_SHORT);
                    }
                    // The progress dialog is closed on success and failure alike.
                    if (myDialog != null) {
                        myDialog.dismiss();
                    }
                }
                break;


        }
    }

    /**
     * 截取屏幕大小（不含状态栏）。
     *
     * @param activity
     * @return
     */
    public Bitmap myShot(Activity activity) {
        // Captures the decor view's drawing cache and drops the status bar rows. The top of the
        // visible display frame is taken as the status bar height.
        View view = activity.getWindow().getDecorView();
        view.buildDrawingCache();
        // 获取状态栏高度
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        int statusBarHeights = rect.top;
        // 获取屏幕长和高
        Display display = activity.getWindowManager().getDefaultDisplay();
        int widths = display.getWidth();
        int heights = display.getHeight();
        // 获取当前屏幕的截图
        view.setDrawingCacheEnabled(true);
        // The crop starts at y = status bar height and is that much shorter than the display. For
        // example, a 1920-pixel display with a 72-pixel bar gives 1848 rows starting at y = 72.
        Bitmap bmp = Bitmap.createBitmap(view.getDrawingCache(), 0, statusBarHeights, widths, heights - statusBarHeights);
        view.destroyDrawingCache();
        return bmp;
    }

    /**
     * Writes the bitmap as a full-quality PNG into a "xzqx" folder on external storage, under a
     * random UUID name so each share makes a new file. Returns the absolute path, or "" if the
     * folder can't be created or writing throws.
     */
    private String cacheToPhone(Bitmap bitmap) {
        String sdCardDirectory = Environment.getExternalStorageDirectory() + "/xzqx";
        File sdcardFileDir = new File(sdCardDirectory);
        if (!sdcardFileDir.exists()) {
            boolean mkdirs = sdcardFileDir.mkdirs();
            if (!mkdirs) {
                return "";
            }
        }
        File file = new File(sdcardFileDir, UUID.randomUUID() + ".png");
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);

            // The finally block still runs after this return, so the stream is closed on both the
            // success and error paths.
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * Resets all three period buttons; each caller then highlights the one it selected.
     */
    private void setDefaultTextColor() {
        btn_data_collect_day.setTextColor(defaultColor);
        btn_data_collect_week.setTextColor(defaultColor);
        btn_data_collect_month.setTextColor(defaultColor);
    }

    @Override
    public View makeView() {
        return null;
    }

    // 适配器，也就是一个barView
    class myGalleryAdapter extends BaseAdapter {
        //声明对象
        Context context;
        /**
         * The same list instance as the fragment's mdatas, not a copy, so the fragment's
         * clear/addAll changes what this adapter reports.
         */
        private List<DetialRoad_Detaile> mdatas;
        //构造函数
        public myGalleryAdapter(Context context, List<DetialRoad_Detaile> datas){
            this.context = context;
            this.mdatas = datas;
        }
        @Override
        public int getCount() {
            return mdatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mdatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DetialRoad_Detaile detaile = mdatas.get(position%mdatas.size());
            ViewHolder holder = null;
            // A new item view is inflated 80 px wide and gallery-high, with its views cached in a
            // ViewHolder tag. Recycled views reuse that holder.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.data_collect_item, null);
                convertView.setLayoutParams(new Gallery.LayoutParams(80, ViewGroup.LayoutParams.MATCH_PARENT));
                holder.text = (TextView) convertView.findViewById(R.id.text);
                holder.pic = (ImageView) convertView.findViewById(R.id.image);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            DetialRoad_Detaile detialRoad_Detaile = mdatas.get(position);
            if(infoType == 0){
                // Keeps the second and third '-'-separated parts of the timeToStr string, so that
                // string must contain at least two dashes.
                String[] split = TimeUtil.timeToStr(detialRoad_Detaile.getStarttime() / 1000).split("-");
                holder.text.setText(split[1]+"-"+split[2]);
            }else if(infoType == 1){
                holder.text.setText(TimeUtil.getWeekPositionForYear(detialRoad_Detaile.getStarttime())+"周");
            }else{
                holder.text.setText(TimeUtil.getMonthPositionForYear(detialRoad_Detaile.getStarttime())+"月");
            }

            holder.pic.setBackgroundResource(images[position % images.length]);
            // Height = (gallery height − 30 dp) × mileage / maxValue, leaving 30 dp for the label.
            // For example, 600 px high at density 3 (90 px), with mileage 5 of max 10, gives 510 ×
            // 0.5 = 255 px. The longest ride fills the whole space.
            int top = (int) ((galleryHeight-dp2px(30)) * (detialRoad_Detaile.getTotalmileage() / maxValue));
            holder.pic.setLayoutParams(new RelativeLayout.LayoutParams(80, top));
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.pic.getLayoutParams();
            // Aligning to the parent's bottom makes bars grow upward from a common baseline. Their
            // 80 px width matches the item width.
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            holder.pic.setLayoutParams(lp);

            return convertView;
        }
    }
    //条目中的视图
    class ViewHolder {
        private ImageView pic;
        private TextView text;
    }

    // 列表中最大的里程值
    private double getMaxValue(List<DetialRoad_Detaile> mdatas) {
        // Starts at 0, so an empty list or all-zero mileages give 0.
        double maxValue = 0;
        for(int i = 0;i<mdatas.size();i++){
            DetialRoad_Detaile detialRoad_Detaile = mdatas.get(i);
            Double totalmileage = detialRoad_Detaile.getTotalmileage();
            if(maxValue < totalmileage){
                maxValue = totalmileage;
            }
        }
        return maxValue;
    }

    /**
     * dp 转化为px
     *
     * @param dipValue
     * @return
     */
    private int dp2px(int dipValue) {
        // Converts using the display density and rounds; e.g. 30 dp at density 2.0 becomes 60 px.
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, r.getDisplayMetrics
                ()));
    }

    /**
     * Time in milliseconds of the last accepted share click. Starting at 0 lets the first click
     * through.
     */
    private long exitTime = 0;

    @Override
    public void onResume() {
        super.onResume();
        // The login is re-read on every resume. When logged out, setData changes nothing and the
        // previous values stay on screen.
        userInfo = LoginUserUtil.getUserInfo();
        setData();
    }

    @Override
    public void onDestroyView() {
        // The cached view is detached from its container because onCreateView returns it again
        // later, and a view that still has a parent can't be added to another.
        ViewGroup p = (ViewGroup) view.getParent();
        if (p != null) {
            p.removeView(view);
        }
        super.onDestroyView();
    }
}
