/* Plain stand-in for the player SDK's downloader library, libdrataza_downloader.so (loaded by
 * com.drataza.downloader.NativeLoader). */
#include "standin.h"
