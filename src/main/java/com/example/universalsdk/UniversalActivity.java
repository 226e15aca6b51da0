/*
 * Hosts the SDK's screens as fragments in one container, choosing the first screen in onCreate
 * from the page stored in the shared CommonStatus SDK resources and from intent extras. Navigation
 * methods, called from those fragments, switch screens by hiding, showing, adding or removing
 * fragments, and keep them in fields so the matching return method acts on the same instance. The
 * age tip does its init call and image download on the shared single-thread executor, then posts
 * its view work to the main thread. Touch dispatch closes the soft keyboard when a tap lands
 * outside the focused text field, back opens an exit confirmation, and a storage permission result
 * resumes deferred saving.
 */
package com.example.universalsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Common.SDKResources;
import com.example.universalsdk.CommonUI.CommonVerifyId;
import com.example.universalsdk.CommonUI.NoticeDialog;
import com.example.universalsdk.InterFace.CommonCallback;
import com.example.universalsdk.Juhe.Controller.JuheInitController;
import com.example.universalsdk.Juhe.Mapper.JuHeAgeAppropriateMapper;
import com.example.universalsdk.Juhe.View.JuHeAgeTips;
import com.example.universalsdk.Juhe.View.JuHeAgeView;
import com.example.universalsdk.Pay.View.Payment;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.SubAccountSystem.UI.BaseSubAccountSystem;
import com.example.universalsdk.User.ForgetPass.View.BaseForgetPassView;
import com.example.universalsdk.User.Login.UI.AutoLoginFragment;
import com.example.universalsdk.User.Login.UI.BaseLoginView;
import com.example.universalsdk.User.Login.UI.RemoteLoginView;
import com.example.universalsdk.User.Register.UI.AgreementFullView;
import com.example.universalsdk.User.Register.UI.BaseRegisterView;
import com.example.universalsdk.Utils.LoadUrlBitMap;
import com.example.universalsdk.Utils.SaveInfoAfterPermissionUtils;
import com.example.universalsdk.init.View.UpdateView;
import com.umeng.analytics.game.UMGameAgent;

public class UniversalActivity extends FragmentActivity {

    /**
     * Set in setPage or autoLoginToBaseLogin; hidden rather than removed when register or
     * forgot-password opens, so the return methods can show this same instance again.
     */
    private BaseLoginView baseLoginView;
    /**
     * Only set for AutoLoginPage and cleared to null once autoLoginToBaseLogin removes it.
     */
    private AutoLoginFragment autoLoginView;
    /**
     * Replaced on every toAgreementView call, so agreementViewBack removes only the most recent
     * agreement page.
     */
    private AgreementFullView agreementFullView;
    private BaseRegisterView baseRegisterView;
    /**
     * Created fresh each time the forgot-password page opens and set to null when it is removed.
     */
    private BaseForgetPassView baseForgetPassView;
    //升级取消回调
    public static CommonCallback cancelUpdateCallback;

    /**
     * Closes the activity with fade animations looked up by name, then reports with empty code and
     * message; the static callback is called without a null check, so it must be assigned first.
     */
    public void CancelUpdate(){
        finish();
        overridePendingTransition(MResource.getIdByName(UniversalActivity.this,"anim","fade_in"),MResource.getIdByName(UniversalActivity.this,"anim","fade_out"));
        cancelUpdateCallback.callback("","");
    }

    /**
     * Records RegisterPage in shared state before switching. The login fragment is only hidden, so
     * its input survives; an existing register fragment is reused, though the return path nulls
     * it, so normally a new one is built.
     */
    public void loginViewToRegisterView(){
        CommonStatus.getInstance().getSdkResources().setPage(SDKResources.EnumPage.RegisterPage);
        FragmentManager fm=getSupportFragmentManager();
        FragmentTransaction transaction=fm.beginTransaction();
        //隐藏LoginView
        transaction.hide(baseLoginView);
        if (baseRegisterView==null){
            baseRegisterView=new BaseRegisterView();
        }
        transaction.add(MResource.getIdByName(UniversalActivity.this,"id","universalSDKLayout"),baseRegisterView);
        transaction.commit();
    }

    /**
     * Removing and nulling the register fragment makes the next trip build a fresh one; the stored
     * page goes back to LoginPage.
     */
    public void registerViewToLoginView(){
        CommonStatus.getInstance().getSdkResources().setPage(SDKResources.EnumPage.LoginPage);
        FragmentManager fm=getSupportFragmentManager();
        FragmentTransaction transaction=fm.beginTransaction();
        transaction.remove(baseRegisterView);
        baseRegisterView=null;
        transaction.show(baseLoginView);
        transaction.commit();
    }

    /**
     * The agreement page is added over the current page in the same container without hiding it;
     * type and title reach it as fragment arguments.
     */
    public void toAgreementView(int type,String title){
        FragmentManager fm=getSupportFragmentManager();
        FragmentTransaction transaction=fm.beginTransaction();
        agreementFullView=new AgreementFullView();
        Bundle bundle=new Bundle();
        bundle.putInt("type",type);
        bundle.putString("title",title);
        agreementFullView.setArguments(bundle);
        transaction.add(MResource.getIdByName(UniversalActivity.this,"id","universalSDKLayout"),agreementFullView);
        transaction.commit();
    }

    /**
     * Acts on the field set by the last toAgreementView call.
     */
    public void agreementViewBack(){
        FragmentManager fm=getSupportFragmentManager();
        FragmentTransaction transaction=fm.beginTransaction();
        transaction.remove(agreementFullView);
        agreementFullView = null;
        transaction.commit();
    }

    /**
     * Unlike the register path, this does not change the page stored in SDK resources.
     */
    public void loginViewToForgetPassView(){
        FragmentManager fm=getSupportFragmentManager();
        FragmentTransaction transaction=fm.beginTransaction();
        //隐藏LoginView
        transaction.hide(baseLoginView);
        baseForgetPassView = new BaseForgetPassView();
        transaction.add(MResource.getIdByName(UniversalActivity.this,"id","universalSDKLayout"),baseForgetPassView);
        transaction.commit();
    }

    public void forgetPassViewToLoginView(){
        FragmentManager fm=getSupportFragmentManager();
        FragmentTransaction transaction=fm.beginTransaction();
        transaction.remove(baseForgetPassView);
        baseForgetPassView = null;
        transaction.show(baseLoginView);
        transaction.commit();
    }

    /**
     * Here the login fragment is removed, not hidden, and the remote-login fragment gets the four
     * strings as arguments.
     */
    public void baseLoginViewToRemoteLogin(String user_id,String token,String account,String phone){
        FragmentManager fm=getSupportFragmentManager();
        FragmentTransaction transaction=fm.beginTransaction();
        transaction.remove(baseLoginView);
        RemoteLoginView view = new RemoteLoginView();
        Bundle bundle = new Bundle();
        bundle.putString("user_id",user_id);
        bundle.putString("token",token);
        bundle.putString("account",account);
        bundle.putString("phone",phone);
        view.setArguments(bundle);
        transaction.add(MResource.getIdByName(UniversalActivity.this,"id","universalSDKLayout"),view);
        transaction.commit();
    }

    /**
     * The fresh BaseLoginView becomes the instance the later hide and show calls act on.
     */
    public void autoLoginToBaseLogin(){
        FragmentManager fm=getSupportFragmentManager();
        FragmentTransaction transaction=fm.beginTransaction();
        transaction.remove(autoLoginView);
        autoLoginView = null;
        baseLoginView = new BaseLoginView();
        transaction.add(MResource.getIdByName(UniversalActivity.this,"id","universalSDKLayout"),baseLoginView);
        transaction.commit();
    }

    /**
     * Same hand-off as baseLoginViewToRemoteLogin, but from the auto-login fragment.
     */
    public void autoLoginViewToRemoteLogin(String user_id,String token,String account,String phone){
        FragmentManager fm=getSupportFragmentManager();
        FragmentTransaction transaction=fm.beginTransaction();
        transaction.remove(autoLoginView);
        RemoteLoginView view = new RemoteLoginView();
        Bundle bundle = new Bundle();
        bundle.putString("user_id",user_id);
        bundle.putString("token",token);
        bundle.putString("account",account);
        bundle.putString("phone",phone);
        view.setArguments(bundle);
        transaction.add(MResource.getIdByName(UniversalActivity.this,"id","universalSDKLayout"),view);
        transaction.commit();
    }

    /**
     * When the init result reports success as false, nothing is inflated or shown.
     */
    public void showAgeAppropriateView(){
        CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final JuheInitController initController = new JuheInitController();
                final JuHeAgeAppropriateMapper juHeAgeAppropriateMapper = initController.startJuHeInit(UniversalActivity.this);
                if (juHeAgeAppropriateMapper.success){
                    // The layout is found with getIdentifier and inflated without a parent, since
                    // it goes into the tips window rather than the activity layout.
                    View juHeAgeAppropriateView = LayoutInflater.from(UniversalActivity.this).inflate(getResources().getIdentifier("universal_juhe_age_tips_dialog","layout",getPackageName()),null);
                    final ImageView imageView = juHeAgeAppropriateView.findViewById(MResource.getIdByName(UniversalActivity.this,"id","juhe_age_tips"));
                    LoadUrlBitMap loadUrlBitMap = new LoadUrlBitMap();
                    // Loaded on the executor thread so the main-thread runnable only has to set
                    // the finished bitmap.
                    final Bitmap bitmap = loadUrlBitMap.getHttpBitmap(juHeAgeAppropriateMapper.icon);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A tap opens the age detail page with the content URL, in the base
                            // relative layout rather than the page container.
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    FragmentManager fm=getSupportFragmentManager();
                                    FragmentTransaction transaction=fm.beginTransaction();
                                    JuHeAgeView juHeAgeView = new JuHeAgeView();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url",juHeAgeAppropriateMapper.content_url);
                                    juHeAgeView.setArguments(bundle);
                                    transaction.add(MResource.getIdByName(UniversalActivity.this,"id","universalSDBaseRelativeLayout"),juHeAgeView);
                                    transaction.commit();
                                }
                            });
                            imageView.setImageBitmap(bitmap);
                            // Each call hides the tips shown before, then builds a new JuHeAgeTips
                            // and replaces the one stored in SDK resources, so the isShowing check
                            // below looks at the new instance.
                            if (CommonStatus.getInstance().getSdkResources().getTips() != null){
                                CommonStatus.getInstance().getSdkResources().getTips().hide();
                            }
                            // The tips are placed at pos_x and pos_y from the init result.
                            CommonStatus.getInstance().getSdkResources().setTips(new JuHeAgeTips(UniversalActivity.this,juHeAgeAppropriateView,juHeAgeAppropriateMapper.pos_x,juHeAgeAppropriateMapper.pos_y));
                            if (!CommonStatus.getInstance().getSdkResources().getTips().isShowing()){
                                // Any exception from show is swallowed, so the tip is just not
                                // displayed.
                                try{
                                    CommonStatus.getInstance().getSdkResources().getTips().show();
                                }catch (Exception e){
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Changes only the visibility of the view with id age_appropriate_tips; the JuHeAgeTips window
     * kept in SDK resources is not touched.
     */
    public void hideAgeAppropriateView(){
        findViewById(MResource.getIdByName(UniversalActivity.this,"id","age_appropriate_tips")).setVisibility(View.GONE);
    }

    /**
     * The content view must be set before setPage, because every page is added to
     * universalSDKLayout inside it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UMGameAgent.init(UniversalActivity.this);
        setContentView(MResource.getIdByName(UniversalActivity.this, "layout", "activity_universal"));
        setPage(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // Resume and pause reports bracket the analytics session for this activity.
        UMGameAgent.onResume(UniversalActivity.this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        UMGameAgent.onPause(UniversalActivity.this);
        super.onPause();
    }

    /**
     * Runs only on a first start; when savedInstanceState is present the FragmentManager restores
     * the fragments, and adding them again would stack duplicates. Pages without a case here, such
     * as RegisterPage, add nothing and commit an empty transaction.
     */
    private void setPage(Bundle savedInstanceState){
        if (savedInstanceState==null){
            System.out.println("加载activity");
            FragmentManager fm=getSupportFragmentManager();
            FragmentTransaction transaction=fm.beginTransaction();
            switch (CommonStatus.getInstance().getSdkResources().getPage()){
                case LoginPage:
                    if (baseLoginView==null){
                        baseLoginView=new BaseLoginView();
                    }
                    transaction.add(MResource.getIdByName(UniversalActivity.this,"id","universalSDKLayout"),baseLoginView);
                    break;
                case AutoLoginPage:
                    // Account and password come from the intent extras of the launching code.
                    autoLoginView = new AutoLoginFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("account",getIntent().getStringExtra("account"));
                    bundle.putString("pass",getIntent().getStringExtra("pass"));
                    autoLoginView.setArguments(bundle);
                    transaction.add(MResource.getIdByName(UniversalActivity.this,"id","universalSDKLayout"),autoLoginView);
                    break;
                // All four order values are passed on as strings.
                case PayPage:
                    Payment payment = new Payment();
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("pay_order_id",getIntent().getStringExtra("pay_order_id"));
                    bundle1.putString("core_order_id",getIntent().getStringExtra("core_order_id"));
                    bundle1.putString("price",getIntent().getStringExtra("price"));
                    bundle1.putString("item",getIntent().getStringExtra("item"));
                    payment.setArguments(bundle1);
                    transaction.add(MResource.getIdByName(UniversalActivity.this,"id","universalSDKLayout"),payment);
                    break;
                // Shown as a dialog for the main user id; on success the activity closes, then the
                // verify-ID callback gets account, token and user id from the shared user status.
                case VerifyIdPage:
                    CommonVerifyId commonVerifyId = new CommonVerifyId();
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("user_id",CommonStatus.getInstance().getUserStatus().getMainUserId());
                    commonVerifyId.setArguments(bundle2);
                    commonVerifyId.setDialog(true);
                    commonVerifyId.setSuccessCallback(new CommonCallback() {
                        @Override
                        public void callback(String code, String msg) {
                            finish();
                            CommonStatus.getInstance().getUserStatus().getVerifyIDCallback().LoginSuccess(CommonStatus.getInstance().getUserStatus().getUserInfo().getAccount(),CommonStatus.getInstance().getUserStatus().getUserToken(),CommonStatus.getInstance().getUserStatus().getUserInfo().getId());
                        }
                    });
                    transaction.add(MResource.getIdByName(UniversalActivity.this,"id","universalSDKLayout"),commonVerifyId);
                    break;
                // isForce stays a string; the update fragment reads it from its arguments.
                case UpdatePage:
                    UpdateView updateView = new UpdateView();
                    Bundle bundle3 = new Bundle();
                    bundle3.putString("isForce",getIntent().getStringExtra("isForce"));
                    bundle3.putString("url",getIntent().getStringExtra("url"));
                    bundle3.putString("title",getIntent().getStringExtra("title"));
                    bundle3.putString("content",getIntent().getStringExtra("content"));
                    updateView.setArguments(bundle3);
                    transaction.add(MResource.getIdByName(UniversalActivity.this,"id","universalSDKLayout"),updateView);
                    break;
                // The user_id extra is handed on under the key pid.
                case SubAccountSystem:
                    BaseSubAccountSystem baseSubAccountSystem = new BaseSubAccountSystem();
                    Bundle bundle4 = new Bundle();
                    Log.v("UniversalSDK","用户ID："+getIntent().getStringExtra("user_id"));
                    bundle4.putString("account",getIntent().getStringExtra("account"));
                    bundle4.putString("pid",getIntent().getStringExtra("user_id"));
                    bundle4.putString("token",getIntent().getStringExtra("token"));
                    baseSubAccountSystem.setArguments(bundle4);
                    transaction.add(MResource.getIdByName(UniversalActivity.this,"id","universalSDKLayout"),baseSubAccountSystem);
                    break;
            }



            transaction.commit();
        }
    }

    /**
     * Only ACTION_DOWN is checked, and the event always goes on to super, so the tap still reaches
     * the view under it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev){
        if (ev.getAction()==MotionEvent.ACTION_DOWN){
            View view=getCurrentFocus();
            if (isShouldHideInput(view,ev)){
                hideInputMethod(getApplicationContext(),view);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the tap is outside it; a null
     * focus fails instanceof. Bounds are strict, so with a field at left 100, top 200, size 300 by
     * 80, a tap at (150, 250) keeps the keyboard and one at (100, 250), on the edge, hides it.
     */
    private boolean isShouldHideInput(View v,MotionEvent event){
        if ((v instanceof EditText)){
            int[] leftTop={0,0};
            v.getLocationInWindow(leftTop);
            int left=leftTop[0];
            int top=leftTop[1];
            int bottom=top+v.getHeight();
            int right=left+v.getWidth();
            if (event.getX()>left && event.getX()<right && event.getY()>top && event.getY()<bottom){
                return false;
            }else{
                return true;
            }
        }
        return false;
    }

    /**
     * Focus is cleared first so the field does not ask for the keyboard again; the window token
     * ties the hide request to this view's window.
     */
    private void hideInputMethod(Context context,View v){
        v.clearFocus();
        InputMethodManager imm=(InputMethodManager)context.getSystemService(INPUT_METHOD_SERVICE);
        if (imm!=null){
            imm.hideSoftInputFromWindow(v.getWindowToken(),0);
        }
    }

    /**
     * super is never called, so back never closes the activity itself; confirming the dialog ends
     * the whole process with System.exit(0).
     */
    @Override
    public void onBackPressed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NoticeDialog.getInstance().showExitDialog(UniversalActivity.this, "确定退出应用吗？", new CommonCallback() {
                    @Override
                    public void callback(String code, String msg) {
                        System.exit(0);
                    }
                });
            }
        });
    }

    /**
     * Only the store permission request code resumes the deferred save, and the grant results are
     * not checked here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.v("UniversalSDK","权限回调");
        if (requestCode== CommonStatus.getInstance().getStorePermission()){
            SaveInfoAfterPermissionUtils.getInstance().startAfterPermission();
        }
    }
}
