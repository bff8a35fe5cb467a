// Stand-in for the China Telecom one-key login SDK (CtAuth), which no registry serves: a login result.
package cn.com.chinatelecom.account.lib.base.entities;

public class AuthResultModel {
    public String accessToken;
}
