/*
 * Drives the anti-addiction check for one user and role at a time. init2 configures the related
 * modules and the reporter. beforeRoleLogin fetches a user's status through PreLoginTask.
 * afterRoleLogin validates the role token, then runs RoleLoginTask, tells the game to continue or
 * stop, and may start a heartbeat that reruns HeartbeatTask on a Handler and forwards each pass or
 * reject to checkCallback. baseInfo is the shared cache that these paths read and overwrite.
 * isCivicVerified, isTimerClose and a userId match decide whether the cache can stand in for a
 * server round trip. getBaseInfo, beforeRoleLogin and afterRoleLogin only log and return until
 * init2 has run.
 */
package com.brimemex.fatigue.platform;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.brimemex.fatigue.callback.FatigueStatusCallback;
import com.brimemex.fatigue.cdkey.CdkeyManager;
import com.brimemex.fatigue.cdkey.open.IOpenCdkeyCetifyCallback;
import com.brimemex.fatigue.certify.OfficialCertifyLauncher;
import com.brimemex.fatigue.certify.callback.CertifyCallback;
import com.brimemex.fatigue.certify.channel.ChannelCertifyLauncher;
import com.brimemex.fatigue.certify.open.IGetCertifyInfoCallback;
import com.brimemex.fatigue.certify.open.ISetCertifyIntentCallback;
import com.brimemex.fatigue.util.FatigueInfoFormatter;
import com.brimemex.fatigue.util.Logger;
import com.brimemex.fatigue.open.FatigueManageBaseInfo;
import com.brimemex.fatigue.open.FatigueManageBaseInfoApi;
import com.brimemex.fatigue.open.IFatigueCheckCallback;
import com.brimemex.fatigue.open.IPreLoginCallback;
import com.brimemex.fatigue.open.IPreLoginServerCallback;
import com.brimemex.fatigue.open.IRoleCheckCallback;
import com.brimemex.fatigue.qrcode.QrCodeScanManager;
import com.brimemex.fatigue.redeem.RedeemApi;
import com.brimemex.fatigue.redeem.RedeemRoleManager;
import com.brimemex.fatigue.task.HeartbeatTask;
import com.brimemex.fatigue.task.PreLoginTask;
import com.brimemex.fatigue.task.RoleLoginTask;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;
import com.brimemex.userterm.UserTermApi;

/**
 * 游戏防沉迷平台接口
 *
 */
public class FatiguePlatform {
    private static final String TAG = "FatiguePlatform";

    /**
     * Set only by init2 and never cleared.
     */
    private boolean initialized = false;// 初始化标识
    /**
     * Set once a pre-login has answered, and cleared on role logout. While it is set and baseInfo
     * exists, the certification calls reuse baseInfo instead of running a pre-login.
     */
    private boolean hasPreLogin;// 预登录标识
    /**
     * Captured on each afterRoleLogin and used later by the heartbeat and the reports. It stays
     * null until the first role login, so the logout and ban reports are skipped before then.
     */
    private Context context;// 上下文

    /**
     * Only updated when a pre-login returns non-null info. Both certification branches read this
     * field rather than the info object they are given.
     */
    private int realNameAuthCategory;// 实名制分类，2为官方实名制，其余为渠道实名制
    private String wmAuthTips;// 提示语

    /**
     * Set only when a role login passes. onStart and onStop act only while it is true, so after a
     * rejected login, coming back to the foreground does not restart the heartbeat.
     */
    private boolean heartbeatEnabled = false;// 是否启用心跳标识

    /**
     * True from a scheduling startHeart until stopHeart. Heartbeat callbacks forward results to
     * checkCallback only while it is true, so a response that arrives after a stop is not
     * delivered.
     */
    private boolean heartStarted = false;// 是否已开启心跳

    /**
     * Recomputed from each server result by updateCivicVerified. It gates every cache hit in
     * hasCachedBaseInfo.
     */
    private boolean isCivicVerified;// 是否是开放实名认证

    private boolean isHasToast = true;// 该标识是否可以作为防沉迷结果提示

    /**
     * -1 and the empty strings are the unset values that init2 checks for.
     */
    private int appId = -1;
    private String appKey = "";
    private String appVersion = "";
    private int channelId = -1;
    private String userId = "";
    private int serverId = -1;
    private String roleId = "";
    /**
     * init2 replaces this with a fresh object that holds only the appId. clearBaseInfo sets it to
     * null, and getBaseInfo then substitutes a default pass result.
     */
    private FatigueManageBaseInfo baseInfo = null;

    /**
     * 防沉迷回调，用于返回各个状态下的防沉迷信息
     */
    private IFatigueCheckCallback checkCallback = null;// 防沉迷游戏管理

    /**
     * 心跳间隔时间（分钟）【默认为5】
     */
    private int heartbeatInterval = 5;

    /**
     * Created on the first startHeart and kept after stopHeart, so every tick runs on the Looper
     * of the thread that first started the heartbeat.
     */
    private Handler heartHandler;// 心跳定时处理，通过Handler间隔发送心跳信息
    /**
     * Non-null exactly while a tick is scheduled. startHeart only posts when it creates this, and
     * stopHeart nulls it after removing it.
     */
    private Runnable heartRunnable = null;// 执行心跳任务
    /**
     * Built lazily with the user, server and role current at that moment, and dropped by stopHeart
     * so the next start captures fresh IDs.
     */
    private HeartbeatTask heartTask = null;// 心跳请求

    /**
     * 获取防沉迷信息接口，若未初始化则报错，若已初始化但无缓存信息，返回默认通过信息
     */
    public FatigueManageBaseInfo getBaseInfo() {
        if (!initialized) {
            Logger.log(TAG, "未调用初始化接口!");
            // Before init the caller gets a new blank object rather than any cached state.
            return new FatigueManageBaseInfo();
        }
        if(baseInfo == null){
            // A pass result for the current userId and appId, with a placeholder IP, is built on
            // every call while the cache is null, and it is not stored.
            return FatigueManageBaseInfoApi.INSTANCE.getPassDefaultFatigueManageBaseInfo(userId, String.valueOf(appId), "0.0.0.0");
        }
        return baseInfo;
    }

    /**
     * 初始化游戏防沉迷SDK
     *
     * @param context           上下文
     * @param appVersion        游戏当前版本号
     * @param appId             游戏内在ID
     * @param appKey            当前游戏的密钥
     * @param channelId         渠道号
     * @param isHasToast        用于设置该标识是否可以作为防沉迷结果提示
     *                          true为有提示，false为无提示
     * @param checkCallback     回调接口，接收防沉迷各个子模块返回的防沉迷信息
     */
    public void init2(Context context, String appVersion,
                      int appId, String appKey, int channelId,
                      boolean isHasToast,
                      IFatigueCheckCallback checkCallback) {
        // The other modules are configured before the argument check below, and that check only
        // logs, so initialisation goes ahead with unset values too.
        UserTermApi.INSTANCE.init(context, appId, appKey, channelId);
        RedeemApi.getInstance().init(appId, appKey, channelId);
        RedeemRoleManager.getInstance().init(appId, appKey);
        QrCodeScanManager.getInstance().setAppInfo(appId, appKey);
        this.checkCallback = checkCallback;
        this.appId = appId;
        this.appKey = appKey;
        this.appVersion = appVersion;
        this.channelId = channelId;
        this.isHasToast = isHasToast;
        if (-1 == appId || TextUtils.isEmpty(appKey)
                || -1 == this.channelId) {
            Logger.log(TAG, "mAppId、mAppKey or mChannelId cannot be null!");
        }
        Logger.log(TAG, "init appVersion=" + appVersion + " appId=" + appId
                + " channelId=" + channelId + " isHasToast=" + isHasToast);

        DfgaReporter.INSTANCE.init(context, appId, channelId);
        initialized = true;
        // Any cached result from an earlier user is discarded on re-init.
        baseInfo = new FatigueManageBaseInfo();
        baseInfo.setAppId(appId);
    }

    /**
     * 预登陆接口，用于在角色登录之前获取防沉迷状态
     *
     * @param userId     账户ID,账号内在ID
     * @param preLoginCallback  进行账户防沉迷相关信息的获取
     */
    public void beforeRoleLogin(final Context context, final String userId,
                                final IPreLoginCallback preLoginCallback) {
        if (!initialized) {
            Logger.log(TAG, "未调用初始化接口!");
            return;
        }
        Logger.log(TAG, "beforeRoleLogin userId=" + userId);
        // A cache hit needs the last server result to be civic-verified and to belong to this
        // userId. The callback then runs synchronously with the cached info, and no request is
        // sent.
        if (hasCachedBaseInfo(userId)) {
            Logger.log(TAG, "beforeRoleLogin hasCacheFatigueManageBaseInfo!");
            preLoginCallback.getFatigueManageBaseInfo(baseInfo);
            return;
        }

        PreLoginTask.create(context, appVersion, "1.9.9",
                2, appId, appKey, channelId,
                userId, new IPreLoginServerCallback() {
                    @Override
                    public void getFatigueManageBaseInfo(
                            FatigueManageBaseInfo fatigueManageBaseInfo,
                            boolean isTimerClose) {
                        Logger.log(TAG, "beforeRoleLogin isTimerClose="
                                + isTimerClose
                                + " info="
                                + FatigueInfoFormatter.format(fatigueManageBaseInfo));
                        // isTimerClose is stored from every response, even one with null info,
                        // because afterRoleLogin and startHeart consult it later.
                        FatiguePlatform.this.isTimerClose = isTimerClose;
                        // A null result leaves baseInfo, hasPreLogin and realNameAuthCategory
                        // unchanged, so the callback below receives whatever was cached before,
                        // which may be null.
                        if (fatigueManageBaseInfo != null) {
                            hasPreLogin = true;
                            realNameAuthCategory = fatigueManageBaseInfo
                                    .getRealNameAuthCategory();
                            wmAuthTips = fatigueManageBaseInfo.getWmAuthTips();
                            baseInfo = fatigueManageBaseInfo;
                        }
                        preLoginCallback.getFatigueManageBaseInfo(baseInfo);
                        // This runs after the callback, so any hasCachedBaseInfo check made inside
                        // the callback still sees the previous isCivicVerified value.
                        updateCivicVerified(fatigueManageBaseInfo);
                    }
                }).execute();
    }

    /**
     * Examples: civicType 1 with accountType 1 gives true, civicType 1 with any other accountType
     * gives false, civicType 2 gives true whatever the accountType, and null info gives false.
     */
    private void updateCivicVerified(FatigueManageBaseInfo fatigueManageBaseInfo) {
        if (fatigueManageBaseInfo == null) {
            isCivicVerified = false;
            return;
        }
        int civicType = fatigueManageBaseInfo.getCivicType();
        int accountType = fatigueManageBaseInfo.getAccountType();
        if ((civicType == 1 && accountType == 1)
                || civicType == 2) {
            isCivicVerified = true;
        } else {
            isCivicVerified = false;
        }
    }

    /**
     * 角色登录接口用于在每次角色登录成功之后调用
     *
     * @param userId     账户ID,账号内在ID
     * @param serverId   一组角色登录区域的ID
     * @param roleId     游戏内角色的在服务器认证ID
     * @param roleCheckCallback 角色登录时，进行核验
     */
    public void afterRoleLogin(final Context context, String userId,
                               int serverId, String roleId,
                               final IRoleCheckCallback roleCheckCallback) {
        if (!initialized) {
            Logger.log(TAG, "未调用初始化接口!");
            return;
        }

        // Logging a role in again without a logout first logs the previous role out. That stops
        // its heartbeat and reports the logout with the old context and IDs, before the fields
        // below are overwritten.
        if (hasRoleLogin) {
            afterRoleLogout();
        }
        // Set before the async task starts, so that its callbacks can check that the role is still
        // logged in. If afterRoleLogout runs first, the callbacks neither call the game back nor
        // start a heartbeat.
        hasRoleLogin = true;
        this.context = context;
        this.userId = userId;
        this.serverId = serverId;
        this.roleId = roleId;

        Logger.log(TAG, "afterRoleLogin userId=" + userId + " serverId="
                + serverId + " roleId=" + roleId);
        // Token validation is best effort: any exception from fetching the token or validating it
        // is printed, and the login continues.
        try {
            String token = OneSDKManagerAPI.INSTANCE.getOneSDKAPI()
                    .onesdkGetToken();
            Logger.log(TAG, "afterRoleLogin userId" + userId);
            RedeemRoleManager.getInstance().validateToken(context, userId,
                    token, roleId, serverId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the last response closed the timer and the cache holds civic-verified info for this
        // user, the game continues without a RoleLoginTask, and the login report at the end is not
        // sent on this path.
        if (isTimerClose && hasCachedBaseInfo(userId)) {
            Logger.log(TAG, "afterRoleLogin hasCacheFatigueManageBaseInfo!");
            roleCheckCallback.continueGame();
            return;
        }

        RoleLoginTask.create(context, appVersion, "1.9.9",
                2, appId, appKey, channelId,
                userId, serverId, roleId, isHasToast,
                new FatigueStatusCallback() {
                    @Override
                    public void onPass(
                            FatigueManageBaseInfo fatigueManageBaseInfo,
                            boolean isTimerClose) {
                        Logger.log(TAG, "afterRoleLogin continueGame! isTimerClose="
                                + isTimerClose + " info="
                                + FatigueInfoFormatter.format(fatigueManageBaseInfo));
                        FatiguePlatform.this.isTimerClose = isTimerClose;
                        if (fatigueManageBaseInfo != null) {
                            baseInfo = fatigueManageBaseInfo;
                        }
                        // The flag is checked again because the role may have logged out while the
                        // request was in flight.
                        if (hasRoleLogin) {
                            heartbeatEnabled = true;
                            // The interval comes from the newest cached info, so it is in place
                            // before startHeart schedules the first tick.
                            heartbeatInterval = baseInfo.getHeartbeatInterval();
                            roleCheckCallback.continueGame();
                            // With the timer closed, no heartbeat starts here. heartbeatEnabled
                            // still lets onStart try again, where the cache check may skip it.
                            if (!isTimerClose) {
                                startHeart();
                            }
                        }
                        updateCivicVerified(fatigueManageBaseInfo);
                    }

                    @Override
                    public void onReject(
                            FatigueManageBaseInfo fatigueManageBaseInfo,
                            boolean isTimerClose) {
                        Logger.log(TAG, "afterRoleLogin fobidGame! isTimerClose="
                                + isTimerClose + " info="
                                + FatigueInfoFormatter.format(fatigueManageBaseInfo));
                        FatiguePlatform.this.isTimerClose = isTimerClose;
                        if (fatigueManageBaseInfo != null) {
                            baseInfo = fatigueManageBaseInfo;
                        }
                        // A reject does not set heartbeatEnabled, so onStop and onStart leave this
                        // heartbeat alone. If the timer is open, it keeps polling until a response
                        // closes it or the role logs out.
                        if (hasRoleLogin) {
                            roleCheckCallback.fobidGame();
                            if (!isTimerClose) {
                                startHeart();
                            }
                        }
                        updateCivicVerified(fatigueManageBaseInfo);

                    }
                }).execute();
        // Sent as soon as the task has been launched, before its result is known.
        DfgaReporter.INSTANCE.reportRoleLogin(context, userId, serverId, roleId);
    }

    public void afterRoleLogout() {
        hasRoleLogin = false;
        heartbeatEnabled = false;
        // Clearing this makes the next certification call run a fresh pre-login.
        hasPreLogin = false;

        stopHeart();
        // context is null until the first afterRoleLogin, so a logout before any login only logs.
        if (context != null) {
            DfgaReporter.INSTANCE.reportRoleLogout(context, userId, serverId, roleId);
        } else {
            Logger.log(TAG, "afterRoleLogout mContext null.");
        }
    }

    /**
     * 清空缓存的防沉迷信息，若心跳已开启则停止心跳
     */
    public void clearBaseInfo() {
        Logger.log(TAG, "FatiguePlatform clearFatigueManageBaseInfo");
        baseInfo = null;
        // heartbeatEnabled is left as it was, so a later onStart can start the heartbeat again.
        if (heartStarted) {
            stopHeart();
        }
    }

    /**
     * Holds the timer flag from the latest server response. While true, afterRoleLogin and
     * startHeart prefer the cache when it matches, and heartbeat responses stop the heartbeat.
     */
    private boolean isTimerClose;// 心跳定时器开关

    /**
     * 开启心跳定时器
     *
     */
    private void startHeart() {
        // Same cache rule as afterRoleLogin. The game is told to continue with the cache and
        // nothing is scheduled, and heartStarted keeps its previous value.
        if (isTimerClose && hasCachedBaseInfo(userId)) {
            Logger.log(TAG, "startHeart hasCacheFatigueManageBaseInfo!");
            if (checkCallback != null) {
                checkCallback.continueGame(baseInfo);
            }
            return;
        }
        Logger.log(TAG, "startHeart");
        heartStarted = true;
        // The task, handler and runnable are created only when missing, so a repeated startHeart
        // reuses what already exists.
        if (heartTask == null) {
            Logger.log(TAG, "startHeart newTask");
            heartTask = HeartbeatTask.create(context, appVersion,
                    "1.9.9", 2, appId,
                    appKey, channelId, userId, serverId, roleId, isHasToast,
                    new FatigueStatusCallback() {
                        @Override
                        public void onPass(
                                FatigueManageBaseInfo fatigueManageBaseInfo,
                                boolean isTimerClose) {
                            Logger.log(TAG, "startHeart continueGame! isTimerClose="
                                    + isTimerClose
                                    + " info="
                                    + FatigueInfoFormatter
                                    .format(fatigueManageBaseInfo));
                            FatiguePlatform.this.isTimerClose = isTimerClose;
                            if (fatigueManageBaseInfo != null) {
                                baseInfo = fatigueManageBaseInfo;
                            }
                            // Responses that arrive after stopHeart update the cache but are not
                            // forwarded. A passing response also refreshes the interval that the
                            // next tick will use.
                            if (heartStarted && checkCallback != null) {
                                heartbeatInterval = baseInfo.getHeartbeatInterval();
                                checkCallback.continueGame(baseInfo);
                            }
                            // A closed timer ends the heartbeat after the result has been
                            // delivered.
                            if (isTimerClose) {
                                stopHeart();
                            }
                            updateCivicVerified(fatigueManageBaseInfo);
                        }

                        @Override
                        public void onReject(
                                FatigueManageBaseInfo fatigueManageBaseInfo,
                                boolean isTimerClose) {
                            Logger.log(TAG, "startHeart fobidGame! isTimerClose="
                                    + isTimerClose
                                    + " info="
                                    + FatigueInfoFormatter
                                    .format(fatigueManageBaseInfo));
                            FatiguePlatform.this.isTimerClose = isTimerClose;
                            if (fatigueManageBaseInfo != null) {
                                baseInfo = fatigueManageBaseInfo;
                            }
                            if (heartStarted && checkCallback != null) {
                                checkCallback.fobidGame(baseInfo);
                            }
                            if (isTimerClose) {
                                stopHeart();
                            }
                            updateCivicVerified(fatigueManageBaseInfo);

                        }
                    });
        }
        if (heartHandler == null) {// 新建handler循环执行执行heartRunnable
            Logger.log(TAG, "startHeart newHandler");
            // new Handler() binds to the calling thread's Looper, so the first startHeart must run
            // on a thread that has one, and every tick runs there.
            heartHandler = new Handler();
        }
        // Scheduling happens only when the runnable is newly created, so calling startHeart while
        // a tick is pending does not post a second chain.
        if (heartRunnable == null) {
            Logger.log(TAG, "startHeart newRunnable");
            heartRunnable = new Runnable() {
                @Override
                public void run() {
                    Logger.log(TAG, "心跳一次，上报服务器，"
                            + heartbeatInterval + "分钟后再次心跳！");
                    if (heartTask != null) {
                        heartTask.pause();
                        heartTask.execute();
                    }
                    // The delay is read afresh on every tick, so an interval changed by a pass
                    // response applies from the next tick on. For example, 5 gives 5 × 60000 =
                    // 300000 ms, and -1 gives 30000 ms.
                    if (heartbeatInterval == -1) {// 间隔为-1时30秒后再次心跳
                        heartHandler.postDelayed(this,
                                30000L);
                    } else {// 否则按分钟间隔
                        // Multiplying by a long literal keeps large minute counts from overflowing
                        // int.
                        heartHandler.postDelayed(this, heartbeatInterval
                                * 60000L);
                    }
                }
            };
            // The first heartbeat comes only after a full interval; nothing is sent at once.
            if (heartbeatInterval == -1) {// 间隔为-1时30秒后心跳
                heartHandler.postDelayed(heartRunnable,
                        30000L);
            } else {// 否则按分钟间隔
                heartHandler.postDelayed(heartRunnable, heartbeatInterval
                        * 60000L);
            }
            // A timer start is reported only when a new chain is scheduled.
            DfgaReporter.INSTANCE.reportTimerStart(context, userId, serverId, roleId,
                    heartbeatInterval);
        }
    }

    /**
     * 停止并且销毁心跳定时器
     */
    private void stopHeart() {
        Logger.log(TAG, "stopHeart");
        heartStarted = false;
        // The next startHeart builds a new task with the then-current IDs.
        heartTask = null;
        // Only a scheduled runnable is removed and reported, so stopping twice sends a single stop
        // report.
        if (heartHandler != null && heartRunnable != null) {
            heartHandler.removeCallbacks(heartRunnable);
            heartRunnable = null;
            DfgaReporter.INSTANCE.reportTimerStop(context, userId, serverId, roleId,
                    heartbeatInterval);
        }
    }

    /**
     * 游戏回到前台，若已启用心跳则重新开启心跳
     */
    public void onStart() {
        Logger.log(TAG, "onStart");
        // Paired with onStop, so the heartbeat pauses while the game is in the background and
        // restarts with a fresh first wait on return.
        if (heartbeatEnabled) {
            startHeart();
        }
    }

    /**
     * 监听到游戏停止，并停止心跳
     */
    public void onStop() {
        Logger.log(TAG, "onStop");
        if (heartbeatEnabled) {
            stopHeart();
        }
    }

    private boolean hasRoleLogin = false;// 角色是否已登录

    /**
     * 判断是否有该用户的缓存防沉迷信息（需为开放实名认证）
     *
     */
    private boolean hasCachedBaseInfo(String userId) {
        // Example: with isCivicVerified true and a cached userId of "u1", passing "u1" gives true,
        // and passing "u2" or an empty string gives false.
        if (isCivicVerified && baseInfo != null
                && !TextUtils.isEmpty(userId)) {
            return userId.equals(baseInfo.getUserId());
        }
        return false;
    }

    /**
     * 获取实名认证信息
     *
     * @param userId     账户ID,账号内在ID
     * @param channelId  用户的渠道，区分来自于哪个用户端平台
     * @param certifyCallback 获取到认证信息后调用该回调
     */
    public void getCertifyInfo2(final Context context, final String userId,
                                final int channelId,
                                final IGetCertifyInfoCallback certifyCallback) {
        // Every path reports through this callback, so a null one is refused up front.
        if (certifyCallback == null) {
            Logger.log(TAG, "CertifyUtil getCertifyInfo callback cannot be null!");
            return;
        }
        Logger.log(TAG, "getCertifyInfo userId=" + userId + " channelId="
                + channelId);

        Logger.log(TAG, "getCertifyInfo mHasPreLogin=" + hasPreLogin);
        // The cached pre-login result is reused when there is one. Otherwise isCivicVerified is
        // cleared so that beforeRoleLogin cannot take its cache path and must ask the server.
        if (hasPreLogin && baseInfo != null) {
            Logger.log(TAG,
                    "getCertifyInfo info=" + FatigueInfoFormatter.format(baseInfo));
            lookupCertifyInfo(channelId, baseInfo, certifyCallback);
        } else {
            isCivicVerified = false;
            beforeRoleLogin(context, userId, new IPreLoginCallback() {
                @Override
                public void getFatigueManageBaseInfo(
                        FatigueManageBaseInfo fatigueManageBaseInfo) {
                    // Set even when the result is null, so the next call goes straight to the
                    // cached branch.
                    hasPreLogin = true;
                    Logger.log(TAG, "getCertifyInfo info="
                            + FatigueInfoFormatter.format(fatigueManageBaseInfo));
                    if (fatigueManageBaseInfo != null) {
                        lookupCertifyInfo(channelId, fatigueManageBaseInfo,
                                certifyCallback);
                    } else {
                        // With no server info, the channel certification decides.
                        lookupChannelCertify(channelId, certifyCallback);
                    }
                }
            });
        }
    }

    private void lookupCertifyInfo(final int channelId,
                                   FatigueManageBaseInfo fatigueManageBaseInfo,
                                   final IGetCertifyInfoCallback certifyCallback) {
        // Checked in order: realUser 1 means certified (1); otherwise a category of 2 means not
        // certified (0) without asking the channel; anything else asks the channel.
        if (fatigueManageBaseInfo.getRealUser() == 1) {
            Logger.log(TAG, "lookupCertifyInfo IS_CERTIFY");
            certifyCallback.getCertifyInfo(1, "用户已实名");
        } else if (realNameAuthCategory == 2) {
            Logger.log(TAG, "lookupCertifyInfo OFFICIAL_CERTIFY");
            certifyCallback.getCertifyInfo(0, "用户未实名");
        } else {
            lookupChannelCertify(channelId, certifyCallback);
        }
    }

    private void lookupChannelCertify(int channelId,
                                      final IGetCertifyInfoCallback certifyCallback) {
        Logger.log(TAG, "lookupCertifyInfo CHANNEL_CERTIFY");
        ChannelCertifyLauncher.getCertifyInfo(new IGetCertifyInfoCallback() {
            @Override
            public void getCertifyInfo(int type, String msg) {
                if (certifyCallback != null) {
                    certifyCallback.getCertifyInfo(type, msg);
                }
                // The channel's answer is written into the cached realUser, so a later lookup that
                // reuses the cache sees it. For example, a type of 1 then hits the first branch of
                // lookupCertifyInfo.
                if (baseInfo != null) {
                    baseInfo.setRealUser(type);
                }
            }
        });
    }

    /**
     * 发起实名认证
     *
     * @param userId     账户ID,账号内在ID
     * @param channelId  用户的渠道，区分来自于哪个用户端平台
     * @param oneToken   用户登录成功后获得的token
     * @param certifyCallback 获取到认证信息后调用该回调
     */
    public void setCertifyIntent(final Context context, final String userId,
                                 final int channelId, final String oneToken,
                                 final ISetCertifyIntentCallback certifyCallback) {
        if (certifyCallback == null) {
            Logger.log(TAG, "setCertifyIntent callback cannot be null!");
            return;
        }
        Logger.log(TAG, "setCertifyIntent userId=" + userId + " channelId="
                + channelId);

        // Channel 9 goes straight to channel certification without a pre-login.
        if (channelId == 9) {
            Logger.log(TAG, "setCertifyIntent laohu!");
            ChannelCertifyLauncher.setCertifyIntent(channelId, certifyCallback);
            return;
        }

        Logger.log(TAG, "setCertifyIntent mHasPreLogin=" + hasPreLogin);
        // The same reuse-or-pre-login rule as getCertifyInfo2.
        if (hasPreLogin && baseInfo != null) {
            Logger.log(TAG,
                    "setCertifyIntent info=" + FatigueInfoFormatter.format(baseInfo));
            launchCertifyDialog(context, baseInfo, userId, oneToken, channelId,
                    certifyCallback);
        } else {
            isCivicVerified = false;
            beforeRoleLogin(context, userId, new IPreLoginCallback() {
                @Override
                public void getFatigueManageBaseInfo(
                        FatigueManageBaseInfo fatigueManageBaseInfo) {
                    hasPreLogin = true;
                    Logger.log(
                            TAG,
                            "setCertifyIntent info="
                                    + FatigueInfoFormatter
                                    .format(fatigueManageBaseInfo));
                    if (fatigueManageBaseInfo != null) {
                        launchCertifyDialog(context, fatigueManageBaseInfo,
                                userId, oneToken, channelId, certifyCallback);
                    } else {
                        ChannelCertifyLauncher.setCertifyIntent(channelId, certifyCallback);
                    }
                }
            });
        }
    }

    private void launchCertifyDialog(final Context context,
                                     FatigueManageBaseInfo fatigueManageBaseInfo, final String userId,
                                     final String oneToken, final int channelId,
                                     final ISetCertifyIntentCallback certifyCallback) {
        Logger.log(TAG, "launchCertifyDialog realNameAuthCategory="
                + realNameAuthCategory);
        if (realNameAuthCategory == 2) {// 官方实名制
            Logger.log(TAG, "launchCertifyDialog OFFICIAL_CERTIFY");
            // The caller's callback is passed through to the launcher, while the extra
            // CertifyCallback only updates the cache here.
            OfficialCertifyLauncher.launch(context, appVersion,
                    "1.9.9", 2, appId, appKey,
                    channelId, userId, oneToken, wmAuthTips, certifyCallback,
                    new CertifyCallback() {
                        @Override
                        public void onResult(int type, String msg,
                                      FatigueManageBaseInfo baseInfo) {
                            Logger.log(TAG, "launchCertifyDialog code=" + type
                                    + " message=" + msg + " info="
                                    + FatigueInfoFormatter.format(baseInfo));
                            // Only a result of type 0 with both objects present updates the cache.
                            // Its status is set to 0 and the certified attributes are copied in,
                            // so getBaseInfo then reflects the new certification. isCivicVerified
                            // is not recomputed here.
                            if (type == 0
                                    && baseInfo != null
                                    && FatiguePlatform.this.baseInfo != null) {
                                FatiguePlatform.this.baseInfo
                                        .setStatus(0);
                                FatiguePlatform.this.baseInfo.setRealUser(baseInfo
                                        .getRealUser());
                                FatiguePlatform.this.baseInfo.setCivicType(baseInfo
                                        .getCivicType());
                                FatiguePlatform.this.baseInfo.setAge(baseInfo
                                        .getAge());
                                FatiguePlatform.this.baseInfo.setGender(baseInfo
                                        .getGender());
                                FatiguePlatform.this.baseInfo
                                        .setAccountType(baseInfo.getAccountType());
                            }
                        }
                    });
        } else {
            Logger.log(TAG, "launchCertifyDialog CHANNEL_CERTIFY");
            ChannelCertifyLauncher.setCertifyIntent(channelId, certifyCallback);
        }
    }

    /**
     * 验证CDKEY
     * 
     * @param context
     *            当前上下文
     * @param cdkey
     *            游戏内输入的CDKEY
     * @param userId
     *            CDKEY使用者的账号ID
     * @param channelId
     *            用户的渠道，区分来自于哪个用户端平台
     * @param callback
     *            验证结果回调
     */
    public void verifyCdkey(Context context, String cdkey, String userId,
                              int channelId, IOpenCdkeyCetifyCallback callback) {
        // appId and appKey come from init2, but channelId is taken from the caller rather than the
        // stored one.
        CdkeyManager.INSTANCE.verify(context,
                appId, channelId,
                appKey, cdkey, userId, callback);
    }

    /** 设置是否允许回调
     * @param enable
     */
    public void setCdkeyEnabled(boolean enable) {
        CdkeyManager.INSTANCE.setEnabled(enable);
    }

    /**
     * 由渠道强制设置防沉迷状态
     *
     * @param status
     *            状态 1: 禁止游戏；其他: 可以继续游戏
     * @param bannedType
     *            封禁类型
     * @param bannedReason
     *            被封禁原因，可能为空
     * @param breakNotice
     *            被封禁的信息，可能为空
     */
    @Deprecated
    public void channelFatigue(int status, int bannedType,
                                 String bannedReason, String breakNotice) {
        Logger.log(TAG, "channelFatigue status=" + status + " bannedType="
                + bannedType + " breakNotice=" + bannedReason + " breakNotice="
                + breakNotice);
        // Without a checkCallback, nothing changes and baseInfo is kept.
        if (this.checkCallback == null) {
            Logger.log(TAG, "channelFatigue mIFatigueCheckCallback == null");
            return;
        }
        // The current cache's request IP is kept, with a placeholder when nothing is cached.
        String requestIp = "0.0.0.0";
        if (baseInfo != null) {
            requestIp = baseInfo.getRequestIp();
        }
        // The cache is replaced by a default reject or pass object for the current userId, so
        // earlier server fields other than the IP are lost.
        if (status == 1) {
            baseInfo = FatigueManageBaseInfoApi.INSTANCE
                    .getRejectDefaultFatigueManageBaseInfo(userId,
                            String.valueOf(appId), requestIp);
        } else {
            baseInfo = FatigueManageBaseInfoApi.INSTANCE
                    .getPassDefaultFatigueManageBaseInfo(userId,
                            String.valueOf(appId), requestIp);
        }
        // Each value is written through both setters of a pair.
        baseInfo.setBannedType(bannedType);
        baseInfo.setMBannedType(bannedType);
        // An empty reason or notice leaves the defaults of the new object in place.
        if (!TextUtils.isEmpty(bannedReason)) {
            baseInfo.setBannedReason(bannedReason);
            baseInfo.setMBannedReason(bannedReason);
        }
        if (!TextUtils.isEmpty(breakNotice)) {
            baseInfo.setBreakNotice(breakNotice);
            baseInfo.setMBreakNotice(breakNotice);
        }

        if (status == 1) {
            Logger.log(TAG, "channelFatigue mIFatigueCheckCallback fobidGame");
            this.checkCallback.fobidGame(baseInfo);
            // A ban is reported only after a role login has supplied a context.
            if (context != null) {
                DfgaReporter.INSTANCE.reportBanned(context, userId, serverId, roleId,
                        baseInfo.getBannedType(), baseInfo.getBannedReason(),
                        baseInfo.getRealUser(), baseInfo.getAccountType());
            } else {
                Logger.log(TAG,"channelFatigue mIFatigueCheckCallback fobidGame mContext null.");
            }
        } else {
            Logger.log(TAG, "channelFatigue mIFatigueCheckCallback continueGame");
            this.checkCallback.continueGame(baseInfo);
        }
    }
}
