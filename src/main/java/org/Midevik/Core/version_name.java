package org.Midevik.Core;

/**
 * The app's version name, as app_version_name reads it.
 */
class version_name extends app_version_name{
}
