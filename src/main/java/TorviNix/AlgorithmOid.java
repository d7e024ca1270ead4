package TorviNix;

/**
 * AlgorithmOids.
 */
        class AlgorithmOid {
	/**
	 * Several names share one oid, for example the RC2 and AES variants.
	 */
	public String name = "";
	public String oid = "";
	/* Static list of names and their equivalent oids. */
	private static final AlgorithmOid[] table = {
		new AlgorithmOid("RC2","1.2.840.113549.3.2"),
		new AlgorithmOid("RC2CBC40","1.2.840.113549.3.2"),
		new AlgorithmOid("RC2CBC64","1.2.840.113549.3.2"),
		new AlgorithmOid("RC2CBC128","1.2.840.113549.3.2"),
		new AlgorithmOid("SHA1","1.3.14.3.2.26"),
		new AlgorithmOid("MD2","1.2.840.113549.2.2"),
		new AlgorithmOid("MD5","1.2.840.113549.2.5"),
		new AlgorithmOid("MD2RSA","1.2.840.113549.1.1.2"),
		new AlgorithmOid("MD4RSA","1.2.840.113549.1.1.3"),
		new AlgorithmOid("MD5RSA","1.2.840.113549.1.1.4"),
		new AlgorithmOid("SHA1RSA","1.2.840.113549.1.1.5"),
		new AlgorithmOid("RC2CBC","1.2.840.113549.3.2"),
		new AlgorithmOid("RC4","1.2.840.113549.3.4"),
		new AlgorithmOid("DES","1.3.14.3.2.7"),
		new AlgorithmOid("3DES","1.2.840.113549.3.7"),
		new AlgorithmOid("DESCBC", "1.3.14.3.2.7"),
		new AlgorithmOid("3DESCBC", "1.2.840.113549.3.7"),
		new AlgorithmOid("DES_EDE3_CBC","1.2.840.113549.3.7"),
		new AlgorithmOid("AES","2.16.840.1.101.3.4.1.2"),
		new AlgorithmOid("AESCBC128","2.16.840.1.101.3.4.1.2"),
		new AlgorithmOid("AESCBC192","2.16.840.1.101.3.4.1.22"),
		new AlgorithmOid("AESCBC256","2.16.840.1.101.3.4.1.42"),
		new AlgorithmOid("AESGCM","2.16.840.1.101.3.4.1.6"),
		new AlgorithmOid("AESGCM128","2.16.840.1.101.3.4.1.6"),
		new AlgorithmOid("AESGCM192","2.16.840.1.101.3.4.1.26"),
		new AlgorithmOid("AESGCM256","2.16.840.1.101.3.4.1.46"),		
		new AlgorithmOid("SHA256","2.16.840.1.101.3.4.2.1"),
		new AlgorithmOid("SHA-256","2.16.840.1.101.3.4.2.1"),
		new AlgorithmOid("SHA384","2.16.840.1.101.3.4.2.2"),
		new AlgorithmOid("SHA-384","2.16.840.1.101.3.4.2.2"),
		new AlgorithmOid("SHA512","2.16.840.1.101.3.4.2.3"),
		new AlgorithmOid("SHA-512","2.16.840.1.101.3.4.2.3"),
		new AlgorithmOid("SHA224","2.16.840.1.101.3.4.2.4"),
		new AlgorithmOid("SHA-224","2.16.840.1.101.3.4.2.4")
	};
	/**
	 * Creates a new AlgorithmOid with the given name and oid.
	 */
	public AlgorithmOid (String name, String oid) {
		this.name = name;
		this.oid = oid;
	}
	/**
	 * Returns the oid which is equivalent to the name argument (or the input if no match).
	 */
	static String toOid (String s) {
		if (s!=null && s.length()>0) {
			for (int i=0;i<table.length;i++) {
				if (s.equals(table[i].name)) return table[i].oid;
			}
		}
		return s;
	}
	/**
	 * Returns the name which is equivalent to the oid argument (or the input if no match).
	 */
	static String toName (String s) {
		if (s!=null && s.length()>0) {
			for (int i=0;i<table.length;i++) {
				if (s.equals(table[i].oid)) return table[i].name;
			}
		}
		return s;
	}
}
