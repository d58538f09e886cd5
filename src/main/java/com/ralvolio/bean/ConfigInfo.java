/*
 * Wraps one ClientConfiguration under the field client_configuration, serializably.
 */
package com.ralvolio.bean;

import java.io.Serializable;

public class ConfigInfo implements Serializable {

    public ClientConfiguration client_configuration;
}
