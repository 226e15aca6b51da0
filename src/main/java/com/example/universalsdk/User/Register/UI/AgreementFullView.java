/*
 * Shows the full text of one agreement, chosen by the "type" and "title" arguments, sized to the
 * SDK's universal width and height. loadData fetches a ProtocolMapper on the shared single-thread
 * executor and, when its status is 1, passes its HTML to loadHtmlText. That method waits for the
 * TextView to be laid out, then parses the HTML on a new thread, downloading and scaling each
 * referenced image. It sends the Spanned result through mHandler, whose handleMessage sets the
 * text. The back button asks UniversalActivity to leave the agreement view.
 */
package com.example.universalsdk.User.Register.UI;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Resource.MResource;
import com.example.universalsdk.UniversalActivity;
import com.example.universalsdk.User.Register.Mapper.ProtocolMapper;
import com.example.universalsdk.User.Register.Model.Impl.RegisterModelImpl;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Objects;

/**
 * A simple {@link Fragment} subclass.
 */
public class AgreementFullView extends Fragment {

    /**
     * The protocol kind passed to getProtocolMapper; AgreementView opens it with 2 or 1.
     */
    private int type;
    private String title;
    private TextView contentTextView;
    public AgreementFullView() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getInt returns 0 when the key is absent. title stays null without arguments, and
            // setText(null) then shows an empty title.
            type=getArguments().getInt("type");
            title=getArguments().getString("title");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(MResource.getIdByName(getContext(),"layout","fragment_agreement_full_view"), container, false);
        // Double.intValue truncates the universal size, so 1080.7 becomes 1080.
        view.getLayoutParams().width=Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalWidth()).intValue();
        view.getLayoutParams().height=Double.valueOf(CommonStatus.getInstance().getSdkResources().getUniversalHeight()).intValue();

        TextView titleView=(TextView)view.findViewById(MResource.getIdByName(getContext(),"id","agreement_detail_title"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,CommonStatus.getInstance().getSdkResources().getTextSize(19));
        titleView.setText(title);

        contentTextView =(TextView)view.findViewById(MResource.getIdByName(getContext(),"id","agreementFull_content"));
        contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,CommonStatus.getInstance().getSdkResources().getTextSize(13));

        Button backButton=(Button)view.findViewById(MResource.getIdByName(getContext(),"id","agreementFull_backButton"));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((UniversalActivity)(Objects.requireNonNull(getActivity()))).agreementViewBack();
            }
        });

        // This is called only after contentTextView is assigned, because the background task hands
        // that field to loadHtmlText.
        loadData();

        return view;
    }


    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment, so
     * handleMessage runs there and not on the parsing thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            // The worker places the parsed text under "data" and the target TextView in obj, so
            // one handler can serve any TextView.
            CharSequence data = (CharSequence) bundle.get("data");
            TextView tv = (TextView) msg.obj;
            tv.setText(data);
        }
    };

    public void loadHtmlText(final TextView textView, final String html) {
        // post defers the work to a later pass of the UI message loop, so getMeasuredWidth is read
        // after the pending layout rather than as 0 from an unmeasured view.
        textView.post(new Runnable() {
            @Override
            public void run() {
                final int screenWidth=textView.getMeasuredWidth();
                // The Message is obtained on the UI thread, while its Bundle is filled later by
                // the worker thread.
                final Message msg = Message.obtain();
                msg.obj=textView;
                final Bundle bundle = new Bundle();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Html calls the ImageGetter once for each img tag, on this worker thread,
                        // so the image downloads stay off the UI thread.
                        Spanned sp = Html.fromHtml(html, new Html.ImageGetter() {
                            @Override
                            public Drawable getDrawable(String source) {
                                // 根据html里的图片地址下载图片并创建Drawable
                                InputStream is = null;
                                Drawable drawable=null;
                                try {
                                    URL url = new URL(source);
                                    is = (InputStream) url.getContent();
                                    drawable=Drawable.createFromStream(is, "src");
                                    if (drawable == null) {
                                        // 图片无法解码，按没有图片处理
                                        return null;
                                    }
                                    // The intrinsic size is multiplied by 13; a 40x20 image
                                    // becomes 520x260.
                                    int width=13*drawable.getIntrinsicWidth();
                                    int height =13*drawable.getIntrinsicHeight();
                                    drawable.setBounds(0, 0, width, height);
                                    // 判断图片是否超出点屏幕范围
                                    boolean needScale = width > screenWidth & height != 0;
                                    if (needScale) {
                                        // 对超出屏幕的图片做压缩
                                        float ratio = (float) width / height;
                                        // This keeps the aspect ratio: 520x260 gives a ratio of
                                        // 2.0, so with screenWidth 400 the bounds become 400x200.
                                        height = (int) (screenWidth / ratio);
                                        drawable.setBounds(0, 0, screenWidth, height);
                                    }
                                } catch (MalformedURLException e) {
                                    // A malformed URL or a read failure turns only this image into
                                    // null, and the rest of the HTML still parses.
                                    drawable=null;
                                } catch (IOException e) {
                                    drawable=null;
                                } finally {
                                    // The finally block closes the stream on every path, including
                                    // the early return for an image that can't be decoded.
                                    if (is != null) {
                                        try {
                                            is.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                return drawable;
                            }
                        }, null);
                        if (mHandler != null) {
                            bundle.putCharSequence("data", sp);
                            msg.setData(bundle);
                            // The message goes to the handler's thread, which applies the text to
                            // the TextView stored in obj.
                            mHandler.sendMessage(msg);
                        }
                    }
                }).start();
            }
        });
    }

    private void loadData(){
        // The protocol fetch runs on the shared executor, in order with any other tasks queued
        // there.
        CommonStatus.getInstance().singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                //读取协议数据
                ProtocolMapper mapper=new RegisterModelImpl().getProtocolMapper(type);
                // Only status 1 fills the content; any other status leaves the text view empty.
                if(mapper.getStatus()==1){
                    loadHtmlText(contentTextView,mapper.getData());
                }
            }
        });
    }
}
