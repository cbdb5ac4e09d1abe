package com.renlarel.request;

import java.io.Serializable;

/**
 * Base of the request bodies sent to the server as JSON; subclasses add the fields.
 */
public class BaseRequest implements Serializable {
}
