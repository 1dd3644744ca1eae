/*
 * Shows the end screen of a course card run: the title from the arguments and a share panel for
 * WeChat friend, WeChat moments or copying a link. The share panel is set up once the course's
 * book record has been read from the local databases off the main thread. Arguments are read in
 * onCreate, views are bound and the load is started in onCreateView, and the EventBus registration
 * and Rx subscription are released in onDestroyView. A share click records the chosen target in
 * shareTarget, reports statistics and points, and requests a share URL on the app executor. A
 * later FilePathEvent carrying a URL is then sent to WeChat or copied to the clipboard, according
 * to shareTarget.
 */
package com.bravano.vvportal.course.ui;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.publish.azRD933.R;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.network.ApiCallback;
import com.bravano.vvportal.network.ApiClient;
import com.bravano.vvportal.cache.ClickThrottle;
import com.bravano.vvportal.cache.ViewTextUtils;
import com.bravano.vvportal.database.table.BookQueryHelper;
import com.bravano.vvportal.database.access.holder.BookQueryContext;
import com.bravano.vvportal.database.access.holder.ClassroomDbHolder;
import com.bravano.vvportal.database.access.holder.DatabaseConnection;
import com.bravano.vvportal.database.access.holder.DatabaseManager;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.event.ErrorEvent;
import com.bravano.vvportal.event.FilePathEvent;
import com.bravano.vvportal.event.ShareSuccessEvent;
import com.bravano.vvportal.image.CourseCoverLoader;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.point.PointIntentService;
import com.bravano.vvportal.statistic.StatisticReporter;
import com.bravano.vvportal.support.AppInitHelper;
import com.bravano.vvportal.support.CourseCardTextBuilder;
import com.bravano.vvportal.worker.ShareImageHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseCardFinishFragment extends BaseFragment {

    /**
     * These views are filled by the binding class during ButterKnife.bind and set back to null by
     * unbind, so they are usable only between onCreateView and onDestroyView; they are
     * package-private so that class can assign them.
     */
    TextView tvTitle;
    Group groupShare;
    View ivWXFriend;
    View tvWXFriend;
    View ivWXGroup;
    View tvWXGroup;
    private Unbinder unbinder;
    /**
     * Created afresh in each onCreateView and disposed in onDestroyView.
     */
    private CompositeDisposable disposables;

    /**
     * Set on attach by a cast, so a host activity other than CourseCardActivity throws
     * ClassCastException there.
     */
    private CourseCardActivity activity;

    private String title;
    private int courseId;
    /**
     * Stays 0 when the "3" argument is missing or not a number.
     */
    private long statId;
    private int backgroundColor;

    /// local
    private Book cardData;

    //// share
    private IWXAPI wxApi;
    /**
     * Filled by bindShareViews from cardData and read by shareWebpage; shareDescription is capped
     * at 100 characters.
     */
    private String shareDescription, shareImageUrl;

    //// share: 0 = WeChat friend, 1 = WeChat moments, 2 = copy link
    private int shareTarget;

    /**
     * Arguments use the keys "1" to "4"; onCreate reads them back with the same keys, so both
     * must change together. statId travels as a String and is parsed to a long there.
     */
    public static CourseCardFinishFragment newInstance(String title, int courseId, String statId, int backgroundColor) {
        Bundle args = new Bundle();
        args.putString("1", title);
        args.putInt("2", courseId);
        args.putString("3", statId);
        args.putInt("4", backgroundColor);

        CourseCardFinishFragment fragment = new CourseCardFinishFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_card_finish, container, false);
        unbinder = ButterKnife.bind(this, view);
        disposables = new CompositeDisposable();
        // Returning true consumes every touch on the fragment's root, so taps on its empty areas
        // do not pass through to views beneath it.
        view.setOnTouchListener((touchedView, event) -> true);
        // backgroundColor is set in onCreate, which must run before this view is created for the
        // argument color to apply.
        view.setBackgroundColor(backgroundColor);
        // Registers for share URL, share success and error events; onDestroyView unregisters, so each
        // registration is paired.
        EventBus.getDefault().register(this);

        // loadCardData runs on an io thread and bindShareViews on the main thread after it
        // completes, so cardData is written before it is read; the disposable lets onDestroyView
        // drop a bind that has not yet run.
        disposables.add(Completable.create(emitter -> {
            loadCardData();
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(this::bindShareViews, ErrorLogger::log));
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onAttachContext(Context context) {
        activity = (CourseCardActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("1");
            courseId = args.getInt("2");
            backgroundColor = args.getInt("4");
            // requireNonNull turns a missing statId into an exception caught below, just like a
            // non-numeric value; for example "abc" leaves statId at 0.
            try {
                statId = Long.parseLong(Objects.requireNonNull(args.getString("3")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes each setup step from onCreateView, so no further events are delivered and a
        // pending bindShareViews is dropped before the views are unbound.
        EventBus.getDefault().unregister(this);
        disposables.dispose();
        unbinder.unbind();
        super.onDestroyView();
    }

    private void loadCardData() {
        // Both holders are opened before the query and closed in finally, even when queryBook
        // throws; a failure leaves cardData as it was.
        BookQueryContext context = ClassroomDbHolder.getInstance().openDatabase();
        DatabaseConnection connection = DatabaseManager.getInstance().openDatabase();
        try {
            cardData = BookQueryHelper.getInstance().queryBook(connection, context, courseId);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ClassroomDbHolder.getInstance().closeDatabase();
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    private void bindShareViews() {

        // The title is shown even when no book record was found; everything after this depends on
        // cardData.
        ViewTextUtils.setText(tvTitle, title);
        if (cardData != null) {
            shareDescription = CourseCardTextBuilder.buildDescription(cardData);
            // For example, a 130-character description keeps only its first 100 characters.
            if (shareDescription.length() > 100) {
                shareDescription = shareDescription.substring(0, 100);
            }
            shareImageUrl = CourseCoverLoader.getCoverUrl(cardData);

            if (cardData.isShareable()) {
                groupShare.setVisibility(View.VISIBLE);

                // When WeChat sharing is disabled, the four WeChat views are hidden but the
                // copy-link views stay visible, and wxApi is not created.
                if (ShareImageHelper.isWechatEnabled()) {
                    wxApi = WXAPIFactory.createWXAPI(VVPApplication.instance, "-1", true);
                    wxApi.registerApp("-1");
                } else {
                    ivWXFriend.setVisibility(View.GONE);
                    tvWXFriend.setVisibility(View.GONE);
                    ivWXGroup.setVisibility(View.GONE);
                    tvWXGroup.setVisibility(View.GONE);
                }
            } else {
                groupShare.setVisibility(View.GONE);
            }
        }
    }

    public void clickWeixinFriend() {
        // isFastClick gates repeated taps on top of the binding's debouncing; shareTarget is set
        // before the request so the later URL event is routed to a WeChat chat.
        if (!ClickThrottle.isFastClick()) {
            shareTarget = 0;
            StatisticReporter.reportShare(cardData.id, cardData.type, 0, statId,
                    301, 1, cardData.companyId);
            PointIntentService.addPoint(1, 0L);
            startShare();
        }
    }

    public void clickWeixinGroup() {
        if (!ClickThrottle.isFastClick()) {
            // Same flow as clickWeixinFriend, but with target 1, which shareWebpage sends to the
            // timeline.
            shareTarget = 1;
            StatisticReporter.reportShare(cardData.id, cardData.type, 0, statId,
                    301, 1, cardData.companyId);
            PointIntentService.addPoint(1, 0L);
            startShare();
        }
    }

    public void clickCopyLink() {
        if (!ClickThrottle.isFastClick()) {
            // Target 2 makes onShareUrlSuccess copy the URL instead of opening WeChat; this click
            // reports 304 where the WeChat clicks report 301.
            shareTarget = 2;
            StatisticReporter.reportShare(cardData.id, cardData.type, 0, statId,
                    304, 1, cardData.companyId);
            PointIntentService.addPoint(1, 0L);
            startShare();
        }
    }

    /**
     * Appends the current time in milliseconds to message, or uses the time alone when message is
     * null; for example "ab" at 42 ms gives "ab42".
     */
    public String makeUniqueId(String message) {
        String uniqueId;

        if (message != null) {
            uniqueId = message + System.currentTimeMillis();
        } else {
            uniqueId = String.valueOf(System.currentTimeMillis());
        }

        return uniqueId;
    }

    private void startShare() {
        // The request runs on the application's executor, off the main thread; with no network the
        // activity shows its error and nothing is sent.
        if (ApiClient.isNetworkAvailable()) {
            VVPApplication.instance.executor.execute(this::requestShareUrl);
        } else {
            activity.showNetworkError();
        }
    }

    private void requestShareUrl() {
        // Failures reach the fail toast both ways: through onError for an error reported by the
        // callback, and through the catch for an exception thrown while the request is made.
        try {
            ApiClient.getShareUrl(false, -1, -1, 1,
                    cardData.companyId,
                    cardData.id, cardData.identifier, cardData.name, "COURSE_FINISH_TAG", new ApiCallback() {
                        @Override
                        public void onSuccess(String body, Map<String, String> headers) {
                            // The body is only handed to AppInitHelper.parseShareUrl; sharing goes
                            // on only when a FilePathEvent is received.
                            AppInitHelper.parseShareUrl(body);
                        }

                        @Override
                        public void onError(Throwable e) {
                            showShareFailToast();
                        }
                    });
        } catch (Exception e) {
            showShareFailToast();
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareUrlSuccess(FilePathEvent event) {
        // Routes by the target of the latest share click: 0 and 1 go to WeChat, 2 copies the URL
        // under a copy_link label, and any other value does nothing.
        switch (shareTarget) {
            case 1:
            case 0:
                shareWebpage(shareTarget, event.url);
                break;
            case 2:
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(getResources().getString(R.string.copy_link), event.url);
                clipboard.setPrimaryClip(clip);
                activity.showToast(R.string.sts_19035);
                break;
        }
    }

    private void shareWebpage(int platform, String path) {
        // Without the WeChat app installed, only a toast is shown and no request is sent.
        if (!wxApi.isWXAppInstalled()) {
            activity.showToast(R.string.sts_13053);
            return;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = path;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = cardData.name;
        msg.description = shareDescription;

        // The thumbnail is optional; a null bitmap sends the message without one.
        Bitmap thumb = ShareImageHelper.loadBitmap(shareImageUrl);
        if (thumb != null) {
            msg.setThumbImage(thumb);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is a random UUID with the current milliseconds appended by
        // makeUniqueId.
        req.transaction = makeUniqueId(UUID.randomUUID().toString());
        req.message = msg;
        // Target 0 goes to a chat session; any other value goes to the timeline.
        if (platform == 0) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }

        // Both application-wide flags are set before sendReq is called.
        VVPApplication.instance.shareFrom = 1;
        VVPApplication.instance.isSharing = true;
        wxApi.sendReq(req);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareSuccess(ShareSuccessEvent event) {
        showShareSuccessToast();
    }

    private void showShareSuccessToast() {
        activity.showToast(R.string.sts_19029);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareUrlFail(ErrorEvent event) {
        showShareFailToast();
    }

    private void showShareFailToast() {
        activity.showToast(R.string.sts_19030);
    }

    public void onCloseClick() {
        activity.requestExit();
    }

    public void onReturnClick() {
        activity.popFinishFragment();
    }
}
