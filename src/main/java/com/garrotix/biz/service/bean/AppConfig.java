/*
 * Plain holder for application connection and messaging settings: the main and local web
 * addresses, the media server host and port, the point-to-point relay ports, and the SMS length
 * and signature. It declares no defaults, so strings stay null, numbers stay 0 and useP2P stays
 * false until a setter runs. No setter validates its input.
 */
package com.garrotix.biz.service.bean;

public class AppConfig {
	private String mainSiteAdd;												//主站地址
	private String localWebAddress;											//本地地址
	/**
	 * Only a flag. The two point-to-point ports below are stored whatever its value.
	 */
	private boolean useP2P;														//启用点对点传输
	private String fmsAddress;												//FMS服务器地址
	private int fmsPort;													//FMS端口
	/**
	 * Stored as given with no range check. This class does not apply it to any text.
	 */
	private int smsLength;													//短信长度
	private String smsSign;													//短信签名
	private int p2pFirstPort;												//点对点代理端口
	private int p2pSecondPort;												//第二点对点代理端口

	public String getMainSiteAdd() {
		return mainSiteAdd;
	}

	public void setMainSiteAdd(String mainSiteAdd) {
		this.mainSiteAdd = mainSiteAdd;
	}

	public String getLocalWebAddress() {
		return localWebAddress;
	}

	public void setLocalWebAddress(String localWebAddress) {
		this.localWebAddress = localWebAddress;
	}

	public boolean isUseP2P() {
		return useP2P;
	}

	public void setUseP2P(boolean useP2P) {
		this.useP2P = useP2P;
	}

	public String getFmsAddress() {
		return fmsAddress;
	}

	public void setFmsAddress(String fmsAddress) {
		this.fmsAddress = fmsAddress;
	}

	public int getFmsPort() {
		return fmsPort;
	}

	public void setFmsPort(int fmsPort) {
		this.fmsPort = fmsPort;
	}

	public int getSmsLength() {
		return smsLength;
	}

	public void setSmsLength(int smsLength) {
		this.smsLength = smsLength;
	}

	public String getSmsSign() {
		return smsSign;
	}

	public void setSmsSign(String smsSign) {
		this.smsSign = smsSign;
	}

	public int getP2pFirstPort() {
		return p2pFirstPort;
	}

	public void setP2pFirstPort(int p2pFirstPort) {
		this.p2pFirstPort = p2pFirstPort;
	}

	public int getP2pSecondPort() {
		return p2pSecondPort;
	}

	public void setP2pSecondPort(int p2pSecondPort) {
		this.p2pSecondPort = p2pSecondPort;
	}
}
