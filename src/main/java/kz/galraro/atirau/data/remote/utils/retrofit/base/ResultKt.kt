package kz.galraro.atirau.data.remote.utils.retrofit.base
