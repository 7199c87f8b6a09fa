/*
 * Request methods the connector tells apart: GET and POST.
 */
package model.connector;

public enum HTTPMethod {
	GET, POST
}
