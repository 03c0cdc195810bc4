/*
 * Groups the SDK's callback interfaces as nested types, so a caller implements the one that fits
 * each operation: login, payment, server order steps, version checks, announcements and the
 * Line-user query.
 */
package com.zenriza.pwrd.sdk.util;

import com.zenriza.pwrd.sdk.util.bean.LineUsers;
import com.zenriza.pwrd.sdk.util.bean.Response;

public final class ZenriZaPwrdCallBack {
	public interface ZenriZaPwrdInterfaceAnnounceCallBack {
		public void result(Response response);
	}

	/**
	 * 
	 * 版本检测接口
	 * 
	 */
	public interface ZenriZaPwrdInterfaceVersionCallBack {
		public void result(Response response);
	}

	public interface ZenriZaPwrdInterfaceLineCallBack {
		public void success(LineUsers users);

		public void failure(int error);
	}

	public interface ZenriZaPwrdInterfaceLineLoginOutCallBack {

		public void LoginOutSuccess();

	}

	/**
	 * Combined login and pay listener; ZenriZaPwrdBroadcastReceiver reports a cancelled purchase
	 * here as payError.
	 */
	public interface ZenriZaPwrdInterfaceCallBack {

		public void fastLoginSuccess();

		public void fastLoginFail();

		public void paySuccess();

		public void payError();

	}
	public interface ZenriZaPwrdLoginCallBack {

		public void fastLoginSuccess();

		public void fastLoginFail();

	}
	public interface ZenriZaPwrdPayCallBack {

		public void paySuccess();

		public void payError();

		public void payCancel();

	}

	/**
	 * Used by ZenriZaPWRDInAppPurchaseManager for its server order steps, separate from the pay
	 * callbacks the caller supplies.
	 */
	public interface ZenriZaPwrdInterfacePayCallBack {

		public void paySuccess();

		public void payFail();
	}

	public interface ZenriZaPwrdInterfaceOrderCallBack {
		public void result(Response response);
	}

	public interface ZenriZaPwrdAuCallBack {

		public void result(Response response);
	}

}
