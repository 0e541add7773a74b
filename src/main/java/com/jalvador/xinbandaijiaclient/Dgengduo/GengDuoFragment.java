/*
 * A two-row settings list: one row dials the customer-service number stored under "ServiceCall",
 * the other checks for a newer build. The check posts a version query and compares the returned
 * version name with the installed one. On a mismatch and user consent, it downloads the package
 * through DownloadManager into a fixed external file while a Handler polls progress into a dialog.
 * When the download completes, the package is installed only if it carries this app's package name
 * and signatures. The fields Id, manager, hpb, dialog and saveFile are set in downloadApk and read
 * by the Handler, so polling must start only after downloadApk has set them.
 */
package com.jalvador.xinbandaijiaclient.Dgengduo;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.jalvador.xinbandaijiaclient.Bdingdan.Order;
import com.jalvador.xinbandaijiaclient.Fqita.BanBenXiaZai.HorizontalProgressBarWithNumber;
import com.jalvador.xinbandaijiaclient.Fqita.Bean.ListViewData;
import com.jalvador.xinbandaijiaclient.Fqita.DataRequset.DataRequest;
import com.jalvador.xinbandaijiaclient.Fqita.Tools.LazyLoadFragment;
import com.jalvador.xinbandaijiaclient.Fqita.Tools.SharePreferenceUtil;
import com.jalvador.xinbandaijiaclient.GAdapter.ListAdapter;
import com.jalvador.xinbandaijiaclient.R;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class GengDuoFragment extends LazyLoadFragment{
    private ListView lv_1;
    private List<ListViewData> list=new ArrayList<>();
    private  ListAdapter adapter;
    /**
     * Set from DownloadManager.enqueue and read on every poll; only the latest download is
     * tracked.
     */
    private long Id;//下载ID
    private AlertDialog.Builder builder;
    private DownloadManager manager;
    private HorizontalProgressBarWithNumber hpb;
    /**
     * Only message code the progress Handler posts or removes.
     */
    private static final int MSG_PROGRESS_UPDATE = 0x110;
    private AlertDialog dialog;
    /**
     * Fixed destination reused by every download and by the signature check and installer after
     * completion.
     */
    private File saveFile=new File(Environment.getExternalStorageDirectory(),"newversion.apk");
    @Override
    protected int setContentView() {
        return R.layout.fragment_gengduo;
    }

    @Override
    protected void lazyLoad() {
        // createData appends two rows each time, so the list is cleared first to avoid duplicate
        // rows if lazyLoad runs again.
        list.clear();
        lv_1=(ListView)getContentView().findViewById(R.id.lv_1);
        adapter=new ListAdapter(getActivity(),list);
        lv_1.setAdapter(adapter);
        lv_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Row positions come from createData's order: position 0 is the contact row, and
                // any other position starts the version check.
                if(i==0){
                    new AlertDialog.Builder(getActivity())
                            .setTitle("呼叫客服")
                            .setMessage("是否呼叫客服："+ SharePreferenceUtil.getValue(getActivity(),"ServiceCall",""))
                            .setCancelable(false)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    // ACTION_DIAL only opens the dialer with the number filled in;
                                    // the user still places the call.
                                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + SharePreferenceUtil.getValue(getActivity(),"ServiceCall","")));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    getActivity().startActivity(intent);
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            })
                            .show();
                }else{
                    checkVersion();
                }

            }
        });
        createData();
    }
    private void createData() {
        // Row order here must match the position test in the click listener.
        for(int i=0;i<2;i++){
            ListViewData ld=new ListViewData();
            if(i==0){
                ld.setName("联系客服");
                ld.setDrawable(R.drawable.lianxikefu);
                ld.setCa(Order.class);
            }
            else if(i==1){ld.setName("版本升级("+getVersionName(getActivity())+")");
                ld.setDrawable(R.drawable.banbenshengji);
                ld.setCa(Order.class);
            }
            list.add(ld);
        }
        // Rows were added after the adapter was attached, so it must be told to redraw.
        adapter.notifyDataSetChanged();
    }
    /**
     * 版本信息检测
     */
    private void checkVersion() {
        // Request parameters for the version query; DataRequest.postMethod sends them as a POST.
        Map<String, String> map = new HashMap<>();
        map.put("action", "getversionnum");
        map.put("appType", "0");
        DataRequest.postMethod(map).execute(new StringCallback() {
            // Network errors are only printed, so the user sees no message.
            public void onError(Call call, Exception e, int id) {
                System.out.println("error--" + e);
            }

            public void onResponse(String response, int id) {
                System.out.println(response);
                try {
                    JSONObject ob = new JSONObject(response);
                    // Expects an "rs" object holding UD (notes shown in the dialog), DL (download
                    // URL) and VN (version name); a missing key throws JSONException and ends in
                    // the failure toast.
                    String updateInfo = ob.getJSONObject("rs").getString("UD");
                    final String downloadUrl = ob.getJSONObject("rs").getString("DL");
                    String versionNumber = ob.getJSONObject("rs").getString("VN");

                    //开始版本检测
                    if (Version(versionNumber)) {
                         //需要更新
                        //创建提示对话框
                        NoticeDownLoad(updateInfo, downloadUrl);
                    } else {
                        Toast.makeText(getActivity(),"当前已是最新版本",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(),"版本检测失败",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Returns true whenever the server string differs from the installed versionName, by plain
     * string equality and not by ordering. For example, server "1.0.2" against installed "1.0.3"
     * still prompts. Any exception, such as the fragment being detached, yields false.
     */
    public boolean Version(String ServerVerison) {
        boolean push = false;
        PackageManager manager;
        PackageInfo info = null;
        try {
            manager = getActivity().getPackageManager();
            info = manager.getPackageInfo(getActivity().getPackageName(),
                    0);
            String version = info.versionName;
            if (!ServerVerison.equals(version)) {
                push = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return push;
    }
    /**
     * Non-cancelable prompt; "更新" starts the download with a fixed title and the app's label as
     * the notification description.
     */
    private void NoticeDownLoad(final String message, final String url) {
        new AlertDialog.Builder(getActivity())
                .setTitle("版本更新")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        downloadApk(url,"新版本升级", GetAppName());
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }
    /**
     * Uses DownloadManager when the system download provider is enabled; otherwise it hands the
     * URL to whatever app handles VIEW for it.
     */
    private void downloadApk(String url, String name, String description) {
        //是否开启下载器
        if(canDownloadState()){
            // hpb and dialog must exist before the first Handler message, because handleMessage
            // uses both without checks.
            View view=LayoutInflater.from(getActivity()).inflate(R.layout.down_dialog,null);
            hpb=(HorizontalProgressBarWithNumber)view.findViewById(R.id.id_progressbar01);
            builder=new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_LIGHT);
            builder.setView(view).setCancelable(false).create();
            // Non-cancelable progress dialog; the handler dismisses it when the download completes or
            // fails, the catch below when the download cannot start.
            dialog=builder.show();
            try {
                DownloadManager.Request request=new DownloadManager.Request(Uri.parse(url));
                request.setTitle(name);
                request.setDescription(description);
                // allowScanningByMediaScanner and setNotificationVisibility were added in API 11,
                // hence the guard.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
                    request.allowScanningByMediaScanner();//表示允许MediaScanner扫描到这个文件，默认不允许。
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                }
                // Removes any earlier download at the fixed path before this one is directed
                // there.
                if(saveFile.exists()){
                    saveFile.delete();
                }
                request.setDestinationUri(Uri.fromFile(saveFile));
                // The system service is fetched from the application context; the same instance is
                // queried on every poll.
                manager=(DownloadManager) getActivity().getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
                Id=manager.enqueue(request);
                // Starts polling at once; each poll reschedules itself until completion or
                // failure.
                mHandler.sendEmptyMessage(MSG_PROGRESS_UPDATE);
            } catch (Exception e) {
                // Covers failures before polling starts, such as an unparsable URL or enqueue
                // throwing, and closes the progress dialog opened above.
                e.printStackTrace();
                dialog.dismiss();
                Toast.makeText(getActivity(),"下载失败",Toast.LENGTH_SHORT).show();
            }
        }else{
            // Fallback when the downloader is disabled: no progress, signature check or install
            // happens here.
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            startActivity(intent);
        }
    }
    //安装下载好的apk
    public void installApk(File apkPath) {
        System.out.println(apkPath.toString());
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setDataAndType(Uri.fromFile(apkPath), "application/vnd.android.package-archive");
        startActivity(intent);
    }
    /**
     * Polls progress every 500 ms until getBytesAndStatus1 reports 100 or a failed download (-1);
     * at 100 the file is installed only if its package and signatures match this app, otherwise
     * deleted.
     */
    private Handler mHandler=new Handler(){
        public void handleMessage(Message msg){
            // Each call reads one progress value and either stops polling or posts the next poll
            // 500 ms later.
            int progress=getBytesAndStatus1(Id);
            System.out.println("c--"+progress);
            hpb.setProgress(progress);
            // On failure no new message is posted, so polling ends here.
            if(progress==-1){
                dialog.dismiss();
                Toast.makeText(getActivity(),"下载失败，请检查网络",Toast.LENGTH_SHORT).show();
            }else if(progress==100){
                dialog.dismiss();
                // Clears any queued poll so that the install step runs once.
                mHandler.removeMessages(MSG_PROGRESS_UPDATE);
                if(isSignedAsThisApp(saveFile)){
                    installApk(saveFile);
                }else if(saveFile.exists()){
                    saveFile.delete();
                }
            }else{
                mHandler.sendEmptyMessageDelayed(MSG_PROGRESS_UPDATE,500);
            }
        }
    };
    /**
     * Reads the archive's package name and signatures, requires a non-empty signature list and the
     * same package name as this app, then requires an element-wise Arrays.equals match with the
     * installed package's signatures. Any exception returns false.
     */
    private boolean isSignedAsThisApp(File apk){
        try {
            PackageManager pm = getActivity().getPackageManager();
            String packageName = getActivity().getPackageName();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if(archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !packageName.equals(archive.packageName)){
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * Returns 0 to 100 for the download with this id, or -1 when it failed. 100 comes back both when
     * the byte counts are equal and when no row is found, so a removed download also ends polling as
     * if complete.
     */
    private int getBytesAndStatus1(long downloadId){
        // Default of 100 is returned when the query finds no row, which the Handler treats as
        // complete.
        int back=100;
        DownloadManager.Query query =  new DownloadManager.Query() .setFilterById(downloadId);
        Cursor cursor = null;
        try {
            cursor = manager.query(query);
            if(cursor != null && cursor.moveToFirst()){
                // Failure is checked before byte counts, so a failed row returns -1 whatever bytes
                // it holds.
                if(cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED){
                    return -1;
                }
                int bytesSoFar = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                int bytesTotal = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                System.out.println("获取a--"+bytesSoFar+"--b---"+bytesTotal);
                // Equal counts mean done. For example, 2048 of 2048 returns 100.
                if(bytesSoFar == bytesTotal){
                    return back;
                }else{

                    // Locale.US fixes '.' as the decimal separator so Double.valueOf can parse the
                    // text. Percentages stay at or below 100, so grouping commas do not appear.
                    NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
                    numberFormat.setMaximumFractionDigits(2);
                    // For example, 1023 of 1024 bytes gives 99.90234, which is formatted as
                    // "99.9".
                    String result=numberFormat.format((float) bytesSoFar / (float) bytesTotal * 100);

                    double doja=Double.valueOf(result);
                    System.out.println("--"+result);
                    // intValue truncates, so "99.9" becomes 99. Only equal byte counts yield 100.
                    back=new Double(doja).intValue();
                    System.out.println("back-"+back);
                    return back;
                }
            }
        }finally{
            if(cursor != null){
                cursor.close();
            }
        }
        // Reached when the cursor is null or empty.
        return back;
    }
    @Override
    protected void stopLoad() {

    }
    /**
     * 检测下载器是否能够使用
     */
    private boolean canDownloadState() {
        // Returns false only for the three disabled states or any exception, such as the provider
        // package not existing. Every other state, including default and enabled, counts as
        // usable.
        try {
            int state = getActivity().getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * Returns the app's label from its label resource, or an empty string if the package lookup
     * fails.
     */
    private String GetAppName() {
        PackageManager pm;
        PackageInfo pi;
        String name = "";
        try {
            pm = getActivity().getPackageManager();
            pi = pm.getPackageInfo(getActivity().getPackageName(), 0);
            int labelRes = pi.applicationInfo.labelRes;
            name = getResources().getString(labelRes).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }
    /**
     * Static so it works with any Context; returns null if the package cannot be found.
     */
    public static String getVersionName(Context cxt) { // 获取版本号

        PackageManager pm = cxt.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(cxt.getPackageName(), 0);

            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }

        return null;

    }
}
