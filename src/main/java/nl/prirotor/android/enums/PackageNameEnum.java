/*
 * Pairs each package with a code and a display name.
 */
package nl.prirotor.android.enums;

public enum PackageNameEnum {

	/**
	 * TV_EXTRA and TV_ROYAL share code "E", so the code alone does not single out one package.
	 */
	TV_EXTRA("E","TV Extra"), TV_STANDAARD("SPE","TV Standaard"), TV_PLUS("PE","TV Plus"), TV_ROYAL("E","TV Royaal"), MY_PRIME("MyPrime","MyPrime");

	private String code;
	private String type;

	private PackageNameEnum(String code, String type) {
		this.code = code;
		this.type = type;
	}

	public String getCode() {
		return code;
	}

	public String getType() {
		return type;
	}
}
