/*
 * Mutable result holder; all four constructor arguments are required and non-null.
 */
package com.alvalix.model

class DataResponse (
  var data:String, var id:Int, var message:String, var typeData:String) {

}
