/*
 * Holds a request's URL, its form parameters, and the Last-Modified and ETag values that
 * StatSender turns into conditional headers; the parameter map is created on first access.
 */
package stats.http;

import java.util.HashMap;

/**
 * A request object to store the url and the parameter map.
 * 
 */
public class StatRequest {

	private String url;
	private HashMap<String, String> params;
	private String lastModified;
	private String etag;

	public StatRequest() {
	}

	public StatRequest(String url, String lastModified,
					   String etag, String alt) {
		this.url = url;
		this.lastModified = lastModified;
		this.etag = etag;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLastModified() {
		return this.lastModified;
	}

	public String getEtag() {
		return etag;
	}

	/**
	 * Created on first call so callers can put entries straight into it; StatSender treats a
	 * non-empty map as a POST.
	 */
	public HashMap<String, String> getParams() {
		if (this.params == null)
			this.params = new HashMap<String, String>();
		return params;
	}

	public String getUrl() {
		return this.url;
	}

	@Override
	public String toString() {
		// With a null URL, Object's default text is returned instead.
		if (this.url != null) {
			return this.url;
		}
		return super.toString();
	}

}
