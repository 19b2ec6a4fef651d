/*
 * Binds each UserInfo row to its account text, its avatar and a check mark. The avatar loads
 * through Universal Image Loader, with user_bg shown while loading, for an empty URI and on
 * failure. The check mark appears only on the logged-in user's row, unless setIsDimss(true) hides
 * it on every row.
 */
package com.evvatec.tsxz.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvatec.tsxz.R;
import com.evvatec.tsxz.dao.UserInfo;
import com.evvatec.tsxz.ui.RoundImageView;
import com.evvatec.tsxz.util.LoginUserUtil;
import com.evvatec.utils.adapter.CommonAdapter;
import com.evvatec.utils.adapter.ViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class AccountAdapter extends CommonAdapter<UserInfo> {
    private DisplayImageOptions options;
    private UserInfo userInfo;
    private boolean isdis;

    public AccountAdapter(List<UserInfo> mDatas, int layoutId, Context context) {
        super(mDatas, layoutId, context);
        // The logged-in user is read once here, so only a new adapter sees a later change of user.
        this.userInfo = LoginUserUtil.getUserInfo();
        initOption();
    }

    @Override
    public void setContent(ViewHolder holder, final UserInfo bean) {
        //用户账号
        TextView textView1 = (TextView) holder.getView(R.id.textView1);
        textView1.setText(bean.getAcccount());
        RoundImageView avtorimg = (RoundImageView) holder.getView(R.id.avtorimg);
        ImageLoader.getInstance().displayImage(bean.getUserimg(), avtorimg, options);
        ImageView imgcheck = (ImageView) holder.getView(R.id.imgcheck);
        // Hidden first so each row starts unmarked and only the matching row turns it on.
        imgcheck.setVisibility(View.GONE);

        if (userInfo != null) {
            if (userInfo.getUserid() == bean.getUserid()) {
                imgcheck.setVisibility(View.VISIBLE);
                if (isdis) {
                    imgcheck.setVisibility(View.GONE);
                }
            }
        }
    }

    private void initOption() {
        // IN_SAMPLE_POWER_OF_2 decodes at power-of-two subsampling, such as 1/2 or 1/4, toward the
        // size of the target view.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.user_bg) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.user_bg) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.user_bg) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build(); // 构建完成
    }

    /**
     * Takes effect when rows are next bound; true hides the mark even on the logged-in user's row.
     */
    public void setIsDimss(boolean isDimiss) {
        isdis = isDimiss;
    }
}
