/*
 * Stand-in for the app's backend, which can't be had: the endpoints of the auth module's AuthApis that its
 * login screens call (captcha, SMS code, password reset, the enterprises of a login token), and the backend's
 * RSA key pair, whose public key the app encrypts account and password with (the setting norsavik.rsaKey).
 */
package com.norsavik.android.backend;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

final class AuthRoutes {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static KeyPair keys;

    private AuthRoutes() {
    }

    static void register(BackendServer server) {
        server.route("api/getRand", r -> captcha(String.format("%04d", RANDOM.nextInt(10000))));
        server.route("api/getVerify", r -> {
            if (r.store().find("users", "mobile", r.param("username")) == null) {
                throw new ApiError(1024, "账号不存在");
            }
            JsonObject code = new JsonObject();
            code.addProperty("mobile", r.param("username"));
            code.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
            r.store().insert("verifyCodes", code);
            return null;
        });
        server.route("api/forgetPassWord", AuthRoutes::resetPassword);
        server.route("api/enterprise/getEnterpriseList", r -> ZqswRoutes.enterprises(r, r.headerToken()));
    }

    /**
     * The backend's key pair, made once per JVM; its public key (X.509, Base64) goes into the setting
     * norsavik.rsaKey.
     */
    static synchronized void keys() {
        if (keys == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(1024);
                keys = generator.generateKeyPair();
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("norsavik.rsaKey", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
        }
    }

    /**
     * A value the app encrypted with the public key, in plain; 400 when it is not one.
     */
    static String decrypt(String value) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(value)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException | NullPointerException e) {
            throw new ApiError(400, "参数错误");
        }
    }

    /**
     * A known phone with the last SMS code sent to it gets the new password and a fresh login token.
     */
    private static Object resetPassword(Request r) {
        String mobile = decrypt(r.param("username"));
        JsonObject user = r.store().find("users", "mobile", mobile);
        java.util.List<JsonObject> codes = r.store().where("verifyCodes", "mobile", mobile);
        if (user == null || codes.isEmpty()
                || !codes.get(codes.size() - 1).get("code").getAsString().equals(r.param("verify"))) {
            throw new ApiError(400, "验证码错误");
        }
        user.addProperty("password", decrypt(r.param("pwd")));
        JsonObject result = new JsonObject();
        result.addProperty("token", r.store().issue(user.get("userId").getAsLong(), 0));
        return result;
    }

    /**
     * The captcha picture (PNG) of the code.
     */
    private static byte[] captcha(String code) {
        BufferedImage image = new BufferedImage(96, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 96, 40);
        g.setColor(Color.DARK_GRAY);
        g.drawString(code, 30, 25);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
