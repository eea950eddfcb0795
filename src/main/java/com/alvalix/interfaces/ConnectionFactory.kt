/*
 * Contract that takes a request method, a request object and a ParameterCall through dataForCall,
 * then runs through execute.
 */
package com.alvalix.interfaces

import com.alvalix.model.DataResponse
import com.alvalix.model.ParameterCall
import java.io.IOException
import java.security.cert.CertificateException

interface ConnectionFactory {

  fun dataForCall(requestMethod:String, mRequestObject:Any, parameterCall: ParameterCall)

  /**
   * May return null, or throw IOException or CertificateException.
   */
  @Throws(IOException::class, CertificateException::class)
  fun execute():DataResponse?
}
