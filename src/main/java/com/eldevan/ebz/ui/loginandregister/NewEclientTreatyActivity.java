package com.eldevan.ebz.ui.loginandregister;

/**
 * 用户协议（服务声明）页面：注册、设置、免登录服务等处打开，显示与 EclientTreatyActivity 相同的条款。
 */
public class NewEclientTreatyActivity extends EclientTreatyActivity {
}
