package com.jalladex.androidutils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Base64;

import com.jalladex.utils.Utils;
import com.jalladex.utils.tuple.Tuple2NN;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CredentialsStorageUtils {
	
	private static final String ENCRYPTION_ALGORITHM = "AES/CBC/PKCS5PADDING";
	private static final int EXPECTED_KEY_LENGTH = 32;
	

	public static void clearCredentialsFromOS(Context context) {
		final String accountTypePackageText = context.getPackageName();
		AccountManager manager = AccountManager.get(context);

		try {
			Account[] accounts = manager.getAccountsByType(accountTypePackageText);
			for (Account account : accounts) {
				manager.clearPassword(account);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
	public static String decrypt(String encryptedText, String encryptionKey, String initializationVectorBase64) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		Key key = keyStringToEncryptingKey(sanitizeEncryptionKeyToFixedLength(encryptionKey));
		
		Cipher cipher = Cipher.getInstance(ENCRYPTION_ALGORITHM);
		
		IvParameterSpec ivParameterSpec = new IvParameterSpec(Base64.decode(initializationVectorBase64, Base64.DEFAULT));
		
		cipher.init(Cipher.DECRYPT_MODE, key, ivParameterSpec);
		
		byte[] decryptedData = cipher.doFinal(Base64.decode(encryptedText, Base64.DEFAULT));
		
		return new String(decryptedData, "utf-8");
	}
	
	public static Tuple2NN<String, String> encrypt(String textToEncrypt, String encryptionKey) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		Key key = keyStringToEncryptingKey(sanitizeEncryptionKeyToFixedLength(encryptionKey));
		
		Cipher cipher = Cipher.getInstance(ENCRYPTION_ALGORITHM);
		
		cipher.init(Cipher.ENCRYPT_MODE, key);
		
		byte[] encryptedData = cipher.doFinal(textToEncrypt.getBytes("utf-8"));
		
		byte[] initializationVector = cipher.getIV();
		
		return new Tuple2NN<String, String>(Base64.encodeToString(encryptedData, Base64.DEFAULT), Base64.encodeToString(initializationVector, Base64.DEFAULT));
	}

	
	private static Account getAccountByUserName(Context context, String userName) {
		final String accountTypePackageText = context.getPackageName();
		AccountManager manager = AccountManager.get(context);
		Account[] accounts = manager.getAccountsByType(accountTypePackageText);
		for (Account account : accounts) {
			if (Utils.isObjectsEqual(account.name, userName)) // require exact match
				return account;
		}
		return null;
	}

	
	public static String getSavedPasswordFromOS(Context context, String userName) {
		AccountManager manager = AccountManager.get(context);
		try {
			Account account = getAccountByUserName(context, userName);
			if (account != null) {
				String previouslyStoredPassword = manager.getPassword(account);
				if (!Utils.isStringNullOrEmpty(previouslyStoredPassword)) {
					return previouslyStoredPassword;
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return null;
	}

	
	// builds the key from the UTF-8 bytes of the key string, cut to EXPECTED_KEY_LENGTH bytes since a
	// non-ASCII character takes more than one
	private static Key keyStringToEncryptingKey(String keyString) {
		return new SecretKeySpec(Arrays.copyOf(keyString.getBytes(StandardCharsets.UTF_8), EXPECTED_KEY_LENGTH), ENCRYPTION_ALGORITHM);
	}
	

	// repeats the key until it is exactly EXPECTED_KEY_LENGTH characters long, or uses spaces if the key is empty
	private static String sanitizeEncryptionKeyToFixedLength(String keyString) {
		StringBuilder builder = new StringBuilder();
		int keyLength = keyString.length();
		
		if (keyLength == 0) {
			for (int i = 0; i < EXPECTED_KEY_LENGTH; i++) {
				builder.append(" ");
			}
			
		} else {
			int remainingToAdd = keyString.length();
			int added = 0;
			while (added < EXPECTED_KEY_LENGTH) {
				int amountToAdd = Math.min(remainingToAdd, EXPECTED_KEY_LENGTH - added);
				builder.append(keyString.substring(0, amountToAdd));
				added += amountToAdd;
			}
		}
		return builder.toString();
	}

	
	public static void saveCredentialsWithOS(Context context, String userName, String plainTextPassword) {
		final String accountTypePackageText = context.getPackageName();
		AccountManager manager = AccountManager.get(context);
		
		Account accountToSaveTo = getAccountByUserName(context, userName);
		if (accountToSaveTo == null) {
			manager.addAccountExplicitly(new Account(userName, accountTypePackageText), plainTextPassword, null); // create a new account for the desired type
		} else {
			manager.setPassword(accountToSaveTo, plainTextPassword);
		}
	}

}
