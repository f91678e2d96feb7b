/*
 * Inherits all URL settings from BaseUrlConfig and adds nothing.
 */
package com.dorretor.answerking.api;

import com.brinotia.base.config.BaseUrlConfig;

public class HttpUrlConfig extends BaseUrlConfig {
}
