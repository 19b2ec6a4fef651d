/*
 * Hosts phone and email registration as two fragments in one frame, switched by two buttons.
 * initView finds or adds both fragments under the tags "phone" and "email" and keeps them in a
 * list whose index is the tab position. Toggle hides every fragment, shows the chosen one and
 * marks its button with a bottom drawable while unmarking the other. onClick maps each button to
 * its position.
 */
package com.evvatec.tsxz.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evvatec.tsxz.R;

import java.util.ArrayList;
import java.util.List;

public class Registe extends FragmentActivity implements View.OnClickListener {
    private Button phoneregiste, emailregiste;
    /**
     * Toggle positions index this list: 0 is the phone fragment and 1 the email fragment, in the
     * order initView adds them.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private FragmentManager fragmentManager;
    private PhoneRegisteFragment phoneRegisteFragment;
    private EmailRegisteFragment emailRegisteFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registe);
        LayoutInflater.from(this).inflate(R.layout.phoneregiste, null);
        initView();
    }

    /**
     * Marks a button by drawing qp below its text. The bounds are set by hand because
     * setCompoundDrawables draws nothing for a drawable whose bounds are empty.
     */
    private void setCheck(View textview) {
        Drawable drawable = getResources().getDrawable(R.drawable.qp);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        ((TextView) textview).setCompoundDrawables(null, null, null, drawable);
    }
    /**
     * Counterpart of setCheck, drawing qp1 under the button that is not selected.
     */
    private void clearCheck(TextView textview) {
        Drawable drawable = getResources().getDrawable(R.drawable.qp1);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textview.setCompoundDrawables(null, null, null, drawable);
    }
    private void initView() {
        phoneregiste = (Button) findViewById(R.id.phoneregiste);
        emailregiste = (Button) findViewById(R.id.emailregiste);
        phoneregiste.setOnClickListener(this);
        emailregiste.setOnClickListener(this);
        fragmentManager = getSupportFragmentManager();
        // A recreated screen gets both fragments back from the fragment manager: they are used, not added again.
        phoneRegisteFragment = (PhoneRegisteFragment) fragmentManager.findFragmentByTag("phone");
        emailRegisteFragment = (EmailRegisteFragment) fragmentManager.findFragmentByTag("email");
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        // Only the phone lookup decides. Both fragments are created and added together, so finding
        // one is taken to mean both exist.
        if (phoneRegisteFragment == null) {
            phoneRegisteFragment = new PhoneRegisteFragment();
            emailRegisteFragment = new EmailRegisteFragment();
            beginTransaction.add(R.id.framelayout, phoneRegisteFragment, "phone");
            beginTransaction.add(R.id.framelayout, emailRegisteFragment, "email");
        }
        fragments.add(phoneRegisteFragment);
        fragments.add(emailRegisteFragment);
        // Committed even when nothing was added, in which case it holds no operations.
        beginTransaction.commit();
        // Every onCreate, including after recreation, opens on the phone tab.
        Toggle(0);
    }


    /**
     * Uses two transactions: hideAll commits hiding every fragment, then this one shows the chosen
     * fragment. Commits run in order, so the chosen one ends up visible. The list holds two
     * entries, so any position other than 0 or 1 throws from fragments.get.
     */
    public void Toggle(int position) {
        hideAll();
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        beginTransaction.show(fragments.get(position));
        beginTransaction.commit();
        switch (position) {
            case 0:
                setCheck(phoneregiste);
                clearCheck(emailregiste);
                break;
            case 1:
                setCheck(emailregiste);
                clearCheck(phoneregiste);
                break;
        }
    }

    private void hideAll() {
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        for (Fragment f : fragments) {
            beginTransaction.hide(f);
        }
        beginTransaction.commit();
    }

    /**
     * Ends the activity; the View parameter gives it the shape of a click handler.
     */
    public void back(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Each button maps to its position in fragments.
        switch (v.getId()) {
            case R.id.phoneregiste:
                Toggle(0);
                break;
            case R.id.emailregiste:
                Toggle(1);
                break;
        }
    }

}
