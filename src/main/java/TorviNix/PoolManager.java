/*
 * Hands out metadata connections for a driver and url, keeping at most one pool per key, where the
 * key is the url plus the caller's non-empty string properties whose names do not start with an
 * underscore. A pool is created on the first request for a key only when the merged url and caller
 * properties turn on "useconnectionpooling". Otherwise, or when the pool is exhausted, a direct
 * connection is built, configured and connected instead. releaseConnection returns a connection to
 * its pool or closes it.
 */
package TorviNix;

import java.util.Enumeration;
import java.util.Hashtable;

public class PoolManager {
	private static final PoolManager INSTANCE = new PoolManager();
	
	private static final Object lock = new Object();
	
	/**
	 * Read without locking; additions under the lock replace the whole table with a copy rather
	 * than changing it in place.
	 */
	private static Hashtable<String,ConnectionPool> pools = new Hashtable<String,ConnectionPool>();
	
	private ConnectionFactory factory = null;
	
	private ConnectionListener listener;
		
	public static PoolManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Pools and direct connections created after this call get the factory; pools that already
	 * exist keep whatever factory they were given.
	 */
	public static PoolManager withFactory(ConnectionFactory factory) {
		synchronized(lock) {
			INSTANCE.factory = factory;
		}
		return INSTANCE;
	}
	
	public ConnectionPool getPool(String key) {
		ConnectionPool result = null;
		if(key != null && pools.containsKey(key))  result = pools.get(key);
		return result;
	}

	public MetadataConnection getConnection(String driver, String url) throws Exception {
		return getConnection(driver, url, null);
	}
	
	public MetadataConnection getConnection(String driver, String url, Hashtable properties) throws Exception {
		return getConnection(driver, url, properties, null);
	}
	
	public MetadataConnection getConnection(String driver, String url, Hashtable properties, Hashtable params) throws Exception {
		String key = buildKey(url, properties);
		
		ConnectionPool pool = null;
		
		// Unlocked fast path; the same check is repeated under the lock so two threads asking for
		// a new key cannot both create a pool for it.
		if(pools.containsKey(key)) {
			pool = pools.get(key);
		}
		else {
			synchronized (lock) {
				if(pools.containsKey(key)) {
				pool = pools.get(key);
				}
				else {
					Hashtable phashtable = mergeProperties(parseUrl(url), properties);
					
					// With pooling off nothing is stored, so pool stays null and the call falls
					// through to a direct connection.
					if(StringUtil.toBoolean((String)phashtable.get("useconnectionpooling"), false)) {
						pool = new ConnectionPool(driver, key, url, phashtable);
						if(factory != null) pool.setFactory(factory);
						if(listener != null) pool.setListener(listener);
						
						// copy the table and swap it in, so unsynchronized readers never see a partial update
						Hashtable pools_new = new Hashtable();		
						Enumeration keys = pools.keys();
						while(keys.hasMoreElements()) {
							String poolKey = (String)keys.nextElement();
							pools_new.put(poolKey, pools.get(poolKey));
						}
		
						pools_new.put(key, pool);		
						pools = pools_new;
						// The pool is started only after it is published in the table.
						pool.start();
					}
				}
			}
		}

		LogSink logsinkevent = null;
		
		// The log sink travels as an underscore-named property, which buildKey skips, so passing
		// one does not change which pool is used.
		if(properties != null && properties.containsKey("_logsinkevent")) {
			Object o = properties.get("_logsinkevent");
			if(o != null && o instanceof LogSink) {
					logsinkevent = (LogSink)o;
			}
		}
			
		if(pool == null) {
			return connectDirect(driver, url, properties, params, key, logsinkevent);
		}
		
		DirectConnection connection = null;
		
		if(!pool.isExhausted()) connection = pool.acquire();
		
		// If acquire returns null while the pool is not exhausted, that null is what the caller
		// receives.
		if(connection == null && pool.isExhausted()) {
			// An exhausted pool gives a direct connection, which is closed on release.
			return connectDirect(driver, url, properties, params, key, logsinkevent);
		}
		
		if(logsinkevent != null && connection != null) connection.setLogSink(logsinkevent);
		
		return connection;
		
	}
	
	/**
	 * The factory, when set, both creates the connection and registers it before connect is
	 * called; every merged property and the params are applied first.
	 */
	private DirectConnection connectDirect(String driver, String url, Hashtable properties, Hashtable params, String key, LogSink logsinkevent) throws Exception {
		Hashtable phashtable = mergeProperties(parseUrl(url), properties);
		
		DirectConnection connection = null;
		
		DriverConfig driverConfig = null;
					
		if(factory == null) connection = new DirectConnection(driver);
		else connection = factory.create(driver);
		
		if(logsinkevent != null) connection.setLogSink(logsinkevent);
		
		connection.setUrl(url);
		connection.setPoolKey(key);
		
		// Looked up in lower case because mergeProperties stores caller property names
		// lower-cased.
		if(StringUtil.toBoolean((String)phashtable.get("DriverConfigOnly".toLowerCase()), false)) {
			driverConfig = connection.getDriverConfig();
			driverConfig.setEnabled(true);
		}
		
		Enumeration keys = phashtable.keys();
		
		while(keys.hasMoreElements()) {
			String name = (String)keys.nextElement();				
			connection.setProperty(name, phashtable.get(name));
		}

		connection.setParams(params);

		if(factory != null) {
			factory.register(connection);
		}			 
		
		connection.connect();				
		
		return connection;
	}
	
	public void releaseConnection(MetadataConnection connection) throws Exception {
		// A null connection returns at once; one that is not a DirectConnection fails with a
		// ClassCastException.
		DirectConnection direct = (DirectConnection)connection;		
		if(direct == null) return;		
		ConnectionPool pool = direct.getPool();
		if(pool != null) {
			pool.release(direct);
		}
		else {
			direct.close();
		}
	}
	
	public void closeAll() throws Exception {
		// The lock used when adding pools, so a pool being added cannot swap a closed pool back in.
		synchronized(lock) {	
			Enumeration keys = pools.keys();
			while(keys.hasMoreElements()) {
				// closePool takes the same monitor again, which Java allows for the thread that
				// already holds it.
				closePool((String)keys.nextElement());
			}
		}
	}
	
	public void closePool(String key) {
		if(key == null) return;
		
		synchronized(lock) {	
			if(pools.containsKey(key)) {
				pools.get(key).close();
				pools.remove(key);
			}
		}
	}
	
	/**
	 * With no properties the key is the url itself; with {user="a", pwd="", _logsinkevent=sink}
	 * only user and a are appended to the url, because empty, non-string and underscore-named
	 * values are skipped.
	 */
	private static String buildKey(String url, Hashtable properties) throws Exception {
		
		if(properties == null || properties.size() == 0) {
			return url;
		}	
		
		String name;
		
		KeyBuilder keyBuilder = new KeyBuilder();
		
		Object value;
		
		Enumeration keys = properties.keys();

		while(keys.hasMoreElements()) {
			
			name = (String)keys.nextElement();
			
			value = properties.get(name);
			
			if(value == null || "".equals(value)) {
					
				continue;
					
			}
				
			if(name.startsWith("_")) continue;
			
			if(value instanceof String) {
				keyBuilder.append(name);
				keyBuilder.append((String)value);
			}
		}
		
		return url + keyBuilder.build();
				
	}
	
	/**
	 * Url values win: if the url gives "user"=a and the caller "User"=b, the result keeps user=a.
	 * The url table is copied, not changed.
	 */
	private Hashtable mergeProperties(Hashtable urlProperties, Hashtable attributeProperties) {
		
		if(attributeProperties == null) {
			return urlProperties;
		}
		
		Enumeration keys = attributeProperties.keys();
		
		String key;
		
		Hashtable pmerge = new Hashtable(urlProperties);
		
		while(keys.hasMoreElements()) {
			key = (String)keys.nextElement();
			// Names are lower-cased as the url's are, so the lower-case lookups find them.
			if(!urlProperties.containsKey(key.toLowerCase())) pmerge.put(key.toLowerCase(), attributeProperties.get(key));
		}
		
		return pmerge;
	}
	
	private static Hashtable parseUrl(String url) throws Exception {
		Hashtable properties = new Hashtable();
		Hashtable urlProperties = UrlParser.parse(url, true);	
		Enumeration keys = urlProperties.keys();
		String key = null;
		Object value = null;
		while(keys.hasMoreElements()) {
			key = (String)keys.nextElement();
			value = urlProperties.get(key);
			// Whitespace is stripped from each name, so "use connection pooling" becomes
			// "useconnectionpooling".
			properties.put(StringUtil.replaceAll(key, "\\s+", ""), value);
		}		
		return properties;
	}

	
}
