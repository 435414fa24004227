package kz.galraro.islam.utils.models

import android.os.Bundle

/**
 * The arguments a screen was opened with, handed to its view model.
 */
class ParamsContainer(val arguments: Bundle?)
