package nl.prirotor.android.tv.signupflow.api;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import nl.prirotor.android.utils.RandomGenerator;

public class AppVerify {
	public String generateToken(final String appWIDEncoded) throws NoSuchAlgorithmException {
		String token = null;
		if (appWIDEncoded != null) {
			try {
				final MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
				messageDigest.reset();

				final RandomGenerator randomGenerator = new RandomGenerator();

				final byte aRandomBuffer[] = new byte[messageDigest.getDigestLength()];
				randomGenerator.nextBytes(aRandomBuffer);

				messageDigest.update(Base64.decode(appWIDEncoded.getBytes(), 0));
				messageDigest.update(aRandomBuffer);
				messageDigest.update(generateSecret());

				final byte[] digestData = messageDigest.digest();

				final byte Token[] = new byte[messageDigest.getDigestLength() * 2];
				for (int i = 0; i < messageDigest.getDigestLength(); i++)
					Token[i] = (byte) (digestData[i] ^ aRandomBuffer[i]);
				for (int i = 0; i < messageDigest.getDigestLength(); i++)
					Token[messageDigest.getDigestLength() + i] = aRandomBuffer[i];

				token = Base64.encodeToString(Token, 0);
			} catch (final IllegalArgumentException ex) {
				// Token stays null when an exception is thrown.
			}
		}
		return token;
	}

	// Derives the 32-byte secret from the key material with a seeded pseudo-random walk.
	private byte[] generateSecret() {
		final byte[] mField = new byte[10240];

		System.arraycopy(getFieldData0(), 0, mField, 0, 500);
		System.arraycopy(getFieldData500(), 0, mField, 500, 500);
		System.arraycopy(getFieldData1000(), 0, mField, 1000, 500);
		System.arraycopy(getFieldData1500(), 0, mField, 1500, 500);
		System.arraycopy(getFieldData2000(), 0, mField, 2000, 500);
		System.arraycopy(getFieldData2500(), 0, mField, 2500, 500);
		System.arraycopy(getFieldData3000(), 0, mField, 3000, 500);
		System.arraycopy(getFieldData3500(), 0, mField, 3500, 500);
		System.arraycopy(getFieldData4000(), 0, mField, 4000, 500);
		System.arraycopy(getFieldData4500(), 0, mField, 4500, 500);
		System.arraycopy(getFieldData5000(), 0, mField, 5000, 500);
		System.arraycopy(getFieldData5500(), 0, mField, 5500, 500);
		System.arraycopy(getFieldData6000(), 0, mField, 6000, 500);
		System.arraycopy(getFieldData6500(), 0, mField, 6500, 500);
		System.arraycopy(getFieldData7000(), 0, mField, 7000, 500);
		System.arraycopy(getFieldData7500(), 0, mField, 7500, 500);
		System.arraycopy(getFieldData8000(), 0, mField, 8000, 500);
		System.arraycopy(getFieldData8500(), 0, mField, 8500, 500);
		System.arraycopy(getFieldData9000(), 0, mField, 9000, 500);
		System.arraycopy(getFieldData9500(), 0, mField, 9500, 500);
		System.arraycopy(getFieldData10000(), 0, mField, 10000, 240);

		final byte[] secret = new byte[32];
		final int seed = (mField[9] * mField[30]) + mField[63];

		final RandomGenerator r = new RandomGenerator();
		r.setSeed(seed);

		int count = 0;
		while (count < secret.length) {
			final int x = Math.abs(r.nextInt() % mField.length);
			final int y = Math.abs(r.nextInt() % mField.length);

			char ch = (char) (mField[x] ^ mField[y]);
			ch = (char) ~ch;

			int z = Math.abs(r.nextInt());
			z &= sizeof(ch) * 8 - 1;
			ch = (char) (ch << z | ch >>> sizeof(ch) * 8 - z);

			int u = Math.abs(r.nextInt() % mField.length);
			ch = (char) (ch ^ mField[u]);

			secret[count] = (byte) ch;

			if (r.nextInt() % 2 > 0) {
				count++;
			}
		}

		return secret;
	}

	private int sizeof(final char ch) {
		return 8;
	}

	private byte[] getFieldData0() {
		return new byte[500]; // placeholder for key material
	}

	private byte[] getFieldData500() {
		return new byte[500]; // placeholder for key material
	}

	private byte[] getFieldData1000() {
		return new byte[500]; // placeholder for key material
	}

	private byte[] getFieldData1500() {
		return new byte[500]; // placeholder for key material
	}

	private byte[] getFieldData2000() {
		return new byte[500]; // placeholder for key material
	}

	private byte[] getFieldData2500() {
		return new byte[500]; // placeholder for key material
	}

	private byte[] getFieldData3000() {
		return new byte[500]; // placeholder for key material
	}

	private byte[] getFieldData3500() {
		return new byte[500]; // placeholder for key material
	}

	private byte[] getFieldData4000() {
		return new byte[500]; // placeholder for key material
	}

	private byte[] getFieldData4500() {
		return new byte[500]; // placeholder for key material
	}

	private byte[] getFieldData5000() {
		return new byte[500]; // placeholder for key material
	}

	private byte[] getFieldData5500() {
		return new byte[500]; // placeholder for key material
	}

	private byte[] getFieldData6000() {
		return new byte[500]; // placeholder for key material
	}

	private byte[] getFieldData6500() {
		return new byte[500]; // placeholder for key material
	}

	private byte[] getFieldData7000() {
		return new byte[500]; // placeholder for key material
	}

	private byte[] getFieldData7500() {
		return new byte[500]; // placeholder for key material
	}

	private byte[] getFieldData8000() {
		return new byte[500]; // placeholder for key material
	}

	private byte[] getFieldData8500() {
		return new byte[500]; // placeholder for key material
	}

	private byte[] getFieldData9000() {
		return new byte[500]; // placeholder for key material
	}

	private byte[] getFieldData9500() {
		return new byte[500]; // placeholder for key material
	}

	private byte[] getFieldData10000() {
		return new byte[240]; // placeholder for key material
	}
}
