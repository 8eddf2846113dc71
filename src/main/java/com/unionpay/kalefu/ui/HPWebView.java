/*
 * Hosts the shop web page in a WebView and routes links the page opens through dealByUrl. The
 * constructor only shows a dialog when there is no network; the WebView, the toolbar and the
 * chosen start URL are built later, in updateView, when it gets a "requesturl" property. dealByUrl
 * uses the webView and the flags set here, so it needs updateView to have run first. Custom-scheme
 * links reply to the page through javascript: URLs, or become a payment call built by parseParams.
 * Any other link loads in the WebView.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.midario.client.frame.BaseActivity;
import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.store.RmsStore;
import com.midario.client.frame.ui.DialogButton;
import com.midario.client.frame.util.BaseApplication;
import com.midario.client.frame.log.DebugLog;
import com.unionpay.kalefu.R;
import com.unionpay.kalefu.WelcomeActivity;
import com.unionpay.kalefu.ui.skin.ThemeUtils;
import lib.script.core.data.JsonObject;
import lib.script.core.data.JsonValue;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 *商城模块
 */
public class HPWebView extends BaseView{

	private LayoutInflater inflater = null;
	WebView webView=null;
	private LinearLayout homeButton=null;
	private ImageView homeImage = null;
	ImageView preImage = null;
	ImageView nextImage = null;
	private LinearLayout refreshButton=null;
	LinearLayout shopBottom;
	/**
	 * Set to true by either getUserName link and set back to false by clearUserNameRequested.
	 */
	boolean userNameRequested = false;//记录是否已经请求过用户名
	/**
	 * The location branch of dealByUrl sets this to false; no shown code sets it to true.
	 */
	boolean locating = false;//标记正在定位中
	private Context context = null;
	//商城首页
	String url = null;
	public HPWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
		this.context = context;
		if( !ClientEngine.getInstance().isNetworkAvailable())
		{
			new CustomDialogBuilder(ClientEngine.getInstance().getActivity())
			.setTitle("\u63d0\u793a")
			.setMessage("\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e[FF0]")
			.setButtons(new DialogButton[0])
			.create().show();
		}
	}

	/**
	 * 解析商品参数
	 * @param params
	 * @return 解析后的商品信息列表
	 */
	
	final JsonObject parseParams(String params)
	{
		// Top-level params and the product lists go here, lists under "list", "list1", "list2" and
		// so on.
		JsonObject root = new JsonObject((byte) 0);
		JsonObject product = null;
		JsonObject list = new JsonObject((byte) 0);
		// Example:
		// "a=1&VPOS_99MALL_PRODUCT_START&n=x&VPOS_99MALL_PRODUCT&n=y&VPOS_99MALL_PRODUCT_END"
		// gives root {a:"1", list:{1:{n:"x"}, 2:{n:"y"}}}, because each product marker stores the
		// product so far and starts a new one.
		String paramArray[] = params.split("&");
		int listCounter = 0;
		int productCounter = 0;
		boolean getList = false;
		for(String param : paramArray)
		{
			String value = "";
			// A raw "=" inside a value cuts it short, because only piece 1 is kept; an encoded "="
			// survives, because decoding comes after the split.
			String namevalue[] = param.split("=");
			if(namevalue.length > 1)
			{
				//拆分后再解码，值里编码的&、=不会拆开它
				try {
					// UTF-8 is a charset every Java platform must support, so this catch is not
					// reached in practice.
					value = URLDecoder.decode(namevalue[1],"utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		
			if(namevalue[0].equals("VPOS_99MALL_PRODUCT_START"))
			{
				product = new JsonObject((byte) 0);
				getList = true;
			}
			else if(namevalue[0].equals("VPOS_99MALL_PRODUCT"))
			{
				// Products are keyed from 1, and the counter is raised before each store.
				productCounter++;
				list.setAt(productCounter, product);
				product = new JsonObject((byte) 0);
			}
			else if(namevalue[0].equals("VPOS_99MALL_PRODUCT_END"))
			{
				getList = false;
				// The last product has no closing marker of its own, so the END marker stores it.
				productCounter++;
				list.setAt(productCounter, product);
				String listName = "list";
				if(listCounter != 0)
					listName = listName + listCounter;
				root.put(listName,list);
				listCounter++;
				// 下一组商品放入新的列表
				list = new JsonObject((byte) 0);
				productCounter = 0;
			}
			else
			{
				if(getList)
				{
					//如果取到商品
					product.put(namevalue[0], value);
				}
				else
				{
					root.put(namevalue[0], value);
				}
				
				// Runs for each plain or product field, so backendId is written whenever at least
				// one such field is present and the page URL is the swiping-pay one.
				if(url.equals(WelcomeActivity.swipingPayUrl))
				{
					root.put("backendId", "swipingPay");
				}
			}
		}
		return root;
	}

	/**
	 * 处理网页中的链接
	 */
	static void dealByUrl(HPWebView hpWebView, WebView view, String url)
	{
		// Link schemes are tested in order, and the first match wins, so the broad "tel" prefix
		// test comes after the custom schemes.
		if(url.equals("vpos://exit"))
		{
			ClientEngine.getInstance().exit("1");
		}
		else if(url.equals("vpos://getUserName"))
		{
			hpWebView.userNameRequested = true;
			String userName = (String) ClientEngine.getInstance().getGlobalData("userName");
			// The name is escaped because it is placed inside a single-quoted JavaScript string; a
			// null name reaches the page as the text 'null'.
			hpWebView.webView.loadUrl("javascript:getUserNameCallback('" + escapeJs(userName) + "')");
		}
		else if(url.equals("handpaycolorful://getUserName"))
		{
			hpWebView.userNameRequested = true;
			String userName = (String) ClientEngine.getInstance().getGlobalData("userName");
			hpWebView.webView.loadUrl("javascript:getUserNameCallback('" + escapeJs(userName) + "')");
		}
		else if(url.startsWith("vpos://getUserLocation"))
		{
			hpWebView.locating = false;
			BaseApplication application = (BaseApplication) ClientEngine.getInstance()
					.getActivity().getApplication();
			// A latitude of -1.0 is taken to mean no fix yet; otherwise the callback gets
			// "longitude,latitude" in that order.
			if(application.latitude != -1.0)
			{
				DebugLog.log("Test",
						"\u5b9a\u4f4d\u6210\u529f----------latitude=" + application.latitude + ";longitude=" + application.longitude);
				hpWebView.webView.loadUrl("javascript:getUserLocationCallback('" + application.longitude + "," + application.latitude + "')");
			}
			else
			{
				hpWebView.webView.loadUrl("javascript:getUserLocationCallback('null')");
			}
		}
		else if(url.startsWith("vpos://mallPayment"))
		{
			try
			{
				ThemeUtils.logDebug("HpWebView", "dealByUrl\uff1a" + url);
				// Removes the scheme and the "?" so that only the query string reaches
				// parseParams.
				String params = url.replace("vpos://mallPayment?", "");
				RmsStore.getInstance().invoke("mallPayment", new Object[]{hpWebView.parseParams(params)});
				String appCode = (String) ClientEngine.getInstance().getGlobalData("appCode");
				if(appCode != null && appCode.equals("20"))
				{
					// For app code "20", the page also steps back once after the payment call is
					// made.
					hpWebView.webView.goBack();
				}
			}
			catch(Exception e)
			{
				// Parse or payment failures are shown to the user as a message and do not leave
				// this method.
				e.printStackTrace();
				ClientEngine.getInstance()
						.showMessage("\u8fde\u63a5\u89e3\u6790\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5~");
			}
		}
		else if(url.startsWith("tel"))
		{
			ClientEngine.getInstance().callPhone(ThemeUtils.extractDigits(url));
		}
		else
		{
			// Any other link loads in the WebView given to this method.
			view.loadUrl(url);
		}
	}

	//转义后再拼入javascript字符串
	private static String escapeJs(String value)
	{
		if(value == null)
			return null;
		// Backslashes are doubled first, so the backslashes added by the later replaces are not
		// doubled again; for example O'Neil becomes O\'Neil.
		return value.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	//重置用户名请求标记
	static boolean clearUserNameRequested(HPWebView hpWebView)
	{
		// Always returns false, whatever the flag was before.
		hpWebView.userNameRequested = false;
		return false;
	}

	public final void hideBottom()
	{
		// shopBottom is set only by updateView, so this must be called after it.
		shopBottom.setVisibility(View.GONE);
	}
	
	@Override
	public final boolean updateView(BaseActivity activity, View currentPage,
			String propertyName, Object propertyValue)
	{
		// Every other property is ignored, and true is still returned.
		if(propertyName.equals("requesturl"))
		{
			String temp = propertyValue.toString();
			if(temp != null && (temp.equals("vposcommodity")))
			{
				url = "http://mall.example/wap/queryPromotionDetail.do?id=Z000800015756&appCode=prop&type=hy1207";
			}
			else
			{
				url = WelcomeActivity.shopUrl;
			}
			
			// Each "requesturl" update inflates a new layout and adds it to this view.
			final RelativeLayout root = (RelativeLayout) inflater.inflate(R.layout.webview, null);
			webView=(WebView)root.findViewById(R.id.wvShop);
			webView.getSettings().setJavaScriptEnabled(true);
			String path= context.getDir("database",Context.MODE_PRIVATE).getPath();
			webView.setHorizontalScrollBarEnabled(true);
			webView.setVerticalScrollBarEnabled(false);
			webView.getSettings().setDomStorageEnabled(true);
			webView.getSettings().setGeolocationEnabled(true);
			webView.getSettings().setGeolocationDatabasePath(path);
			webView.getSettings().setDatabaseEnabled(true);  
			webView.requestFocus();

			// A "mallFlag" global overrides the URL chosen above; it may be a plain URL string or
			// a JSON value with a "url" field.
			Object obj = ClientEngine.getInstance().getGlobalData("mallFlag");

			if(obj instanceof String)
			{
				url = (String) obj;
			}
			else if(obj instanceof JsonValue)
			{
				url = (String) ((JsonValue) obj).get("url");
			}
	

			webView.loadUrl(url);
			homeButton = (LinearLayout)root.findViewById(R.id.btnShopHome);
			refreshButton = (LinearLayout)root.findViewById(R.id.btnShopRefresh);
			preImage  = (ImageView)root.findViewById(R.id.btnShopPreImage);
			nextImage  = (ImageView)root.findViewById(R.id.btnShopNextImage);
			homeImage = (ImageView)root.findViewById(R.id.btnShopHomeImage);
			shopBottom = (LinearLayout)root.findViewById(R.id.shopBottom);
			webView.setWebViewClient(new ShopWebViewClient(this));
			webView.setWebChromeClient(new ShopChromeClient(this));
			refreshButton.setOnClickListener(new RefreshClickListener(this));
			homeButton.setOnClickListener(new HomeClickListener(this));
			preImage.setOnClickListener(new PreClickListener(this));
			homeImage.setOnClickListener(new RefreshClickListener(this));
			homeImage.setOnClickListener(new HomeClickListener(this));
			nextImage.setOnClickListener(new NextClickListener(this));
			addView(root);
		}
		return true;
	}
	
	
}
