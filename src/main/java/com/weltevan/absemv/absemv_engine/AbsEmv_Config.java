/*
 * Holds terminal and payment-engine settings in an object that lives in native code, and gives
 * Java code typed wrappers around it. Loading the class loads the native libraries; the
 * constructor has native code build the config from a file path and keeps the returned handle in
 * config_id. Each public setter or getter passes that handle, plus any argument, to a matching
 * private native method. Enum arguments become their integer code on the way in, and returned
 * integers become enums again through by_code on the way out. Nothing is cached on the Java side,
 * so every getter asks native code for the current value.
 */
package com.weltevan.absemv.absemv_engine;

import android.util.Log;

import com.weltevan.absemv.absemv_engine.remote_pinpad.Pinpad_Conn_Type;

import java.util.Map;

@SuppressWarnings("unused")
public class AbsEmv_Config
{
    public static final String TAG = "AbsEmv_Config";

    /**
     * Runs once when the class is first initialized, before the constructor or any native method
     * can run. Libraries load in the order listed; an UnsatisfiedLinkError from any of them aborts
     * initialization, and later uses of the class then fail with NoClassDefFoundError.
     */
    static
    {
        System.loadLibrary("crypto");
        System.loadLibrary("ssl");

        System.loadLibrary("absemv_engine-lib");
        System.loadLibrary("absemv_comm-lib");
        System.loadLibrary("absemv_db-lib");
        System.loadLibrary("serialport");
    }

    /**
     * After native_create returns, the terminal type is set to PAX_INTEGRATED_TERMINAL, so callers
     * wanting another type must call set_terminal_type after construction. The file path goes to
     * native code unchecked.
     */
    public AbsEmv_Config(String path_to_config_file)
    {
        config_id = native_create(path_to_config_file);
        set_terminal_type(Terminal_Type.PAX_INTEGRATED_TERMINAL);
    }

    /**
     * Handle from native_create that every wrapper passes first, so all getters and setters of one
     * instance act on the same native config. The field is package-private, so classes in this
     * package can read it without get_ptr.
     */
    long config_id;
    /**
     * Returns the handle unchanged; its value means something only to native code.
     */
    public long get_ptr() { return config_id; }

    /**
     * Every setter here returns void and checks nothing on the Java side, so whether native code
     * accepted a value is not visible to the caller.
     */
    public void set_self_service_terminal(final boolean is_ss_terminal)
                { native_set_self_service_terminal(config_id, is_ss_terminal);      }

    /**
     * The enum crosses to native code as its code field; get_terminal_type turns the stored
     * integer back into an enum through Terminal_Type.by_code, so set and get round-trip through
     * that integer code.
     */
    public void set_terminal_type(Terminal_Type t_type)
                { native_set_terminal_type(config_id, t_type.code);                 }
    public Terminal_Type get_terminal_type() { return Terminal_Type.by_code(native_get_terminal_type(config_id));         }

    /**
     * The count goes to native code as given; zero or negative values are not rejected here.
     */
    public void set_max_ui_chars_in_width(int ch)
                { native_set_max_ui_chars_in_width(config_id, ch);                  }

    public void set_ui_language(UI_Language lang)
                { native_set_ui_language(config_id, lang.code);                     }

    public void set_emv_enabled(boolean is_enabled)
                { native_set_emv_enabled(config_id, is_enabled);                    }

    /**
     * The address string is passed through without a null or format check; the port setters
     * likewise pass any int, so a value outside 0 to 65535 is not caught in Java.
     */
    public void set_main_server_address(String value)
                { native_set_main_server_address(config_id, value);                 }

    public void set_main_server_port(int value)
                { native_set_main_server_port(config_id, value);                    }

    public void set_gateway_address(String value)
                { native_set_gateway_address(config_id, value);                     }

    public void set_gateway_port(int value)
                { native_set_gateway_port(config_id, value);                        }

    /**
     * Reading os_type.code throws NullPointerException for a null argument before native code is
     * reached; the same holds for every setter in this class that takes an enum.
     */
    public void set_os_type(OS_Type os_type)
                { native_set_os_type(config_id, os_type.code);                      }

    public void set_gateway_type(Gateway_Type gtw_type)
                { native_set_gateway_type(config_id, gtw_type.code);                }

    public void set_gateway_mode(Gateway_Mode gtw_mode)
                { native_set_gateway_mode(config_id, gtw_mode.code);                }

    /**
     * Native code returns an integer that Gateway_Type.by_code turns back into the enum;
     * get_gateway_mode below does the same with Gateway_Mode.
     */
    public Gateway_Type get_gateway_type()
                { return Gateway_Type.by_code(native_get_gateway_type(config_id));         }

    public Gateway_Mode get_gateway_mode()
                { return Gateway_Mode.by_code(native_get_gateway_mode(config_id));         }

    /**
     * All four serial values are sent in one call; the four getters below read them back one at a
     * time from the native config.
     */
    public void set_serial_conn_params(int speed, int data_bits, char parity, int stop_bits)
                { native_set_serial_conn_params(config_id,speed,data_bits,parity,stop_bits); }

    public int get_serial_conn_speed()                    {return native_get_serial_conn_speed(config_id);         }
    public int get_serial_conn_data_bits()                {return native_get_serial_conn_data_bits(config_id);     }
    public char get_serial_conn_parity()                  {return native_get_serial_conn_parity(config_id);        }
    public int get_serial_conn_stop_bits()                {return native_get_serial_conn_stop_bits(config_id);     }

    public void set_pinpad_ip_port(int pinpad_ip_port)
                { native_set_pinpad_ip_port(config_id, pinpad_ip_port);             }
    public int get_pinpad_ip_port()
                { return native_get_pinpad_ip_port(config_id);                      }


    public void set_pinpad_mode_enabled(boolean is_enabled)
                { native_set_pinpad_mode_enabled(config_id, is_enabled);            }
    public boolean is_pinpad_mode_enabled()
                { return native_is_pinpad_mode_enabled(config_id);                  }

    /**
     * The parameter called code is a Pinpad_Conn_Type; its own code field is the integer that
     * native code receives.
     */
    public void set_pinpad_conn_type(Pinpad_Conn_Type code)
                { native_set_pinpad_conn_type(config_id, code.code );               }

    /**
     * Fetched from native code through this config's handle, so the string reflects the loaded
     * native library rather than a Java constant.
     */
    public String get_engine_version()
                { return native_get_engine_version(config_id);                      }

    /**
     * Returns the package of the runtime class, not of the application. For this class that is
     * "com.weltevan.absemv.absemv_engine". A subclass in another package would report its own
     * package.
     */
    public String get_package_name()
                { return this.getClass().getPackage().getName();                    }

    /**
     * Receipt width, terminal number and the beneficiary and supplier numbers further down are
     * plain ints passed without range checks.
     */
    public void set_receipt_line_max_chars(int value)
                { native_set_receipt_line_max_chars(config_id, value);              }

    public void set_print_full_num_in_merchant_receipt(final boolean is_print_full_num)
                { native_set_print_full_num_in_merchant_receipt(config_id, is_print_full_num);  }

    public void set_term_num(int value)
                { native_set_term_num(config_id, value);                            }

    /**
     * The flag and the duration are always sent together, so a duration reaches native code even
     * when the flag is false; no unit is applied on the Java side.
     */
    public void set_check_double_trans(boolean is_check_double_trans, long duration)
                { native_set_check_double_trans(config_id, is_check_double_trans, duration);    }

    /**
     * Takes a boxed Boolean that is unboxed for the native call, so passing null throws
     * NullPointerException here; the matching getter returns a primitive boolean.
     */
    public void display_amount_on_card_entry(final Boolean is_to_display)
                { native_display_amount_on_card_entry(config_id, is_to_display);    }
    public boolean is_display_amount_on_card_entry()
                { return native_is_display_amount_on_card_entry(config_id);         }

    public void set_support_vector_95(final boolean is_to_support_vector_95)
                { native_set_support_vector_95(config_id, is_to_support_vector_95); }

    public boolean is_vector_95_supported()
                { return native_is_vector_95_supported(config_id);                  }

    public void use_UFL_instd_of_going_online(boolean is_use)
                { native_use_UFL_instd_of_going_online(config_id, is_use);          }

    /**
     * Only the input-box setting just below has a matching getter; the amount-on-start setting can
     * be written but not read back through this class.
     */
    public void enable_amount_display_on_trans_start(boolean is_to_display)
                { native_enable_amount_display_on_trans_start(config_id, is_to_display);              }
    public void enable_display_input_box_on_pin_entry(boolean is_to_display)
                { native_enable_display_input_box_on_pin_entry(config_id, is_to_display);             }
    public boolean is_display_input_box_on_pin_entry_enabled()
                { return native_is_display_input_box_on_pin_entry_enabled(config_id);                 }

    /**
     * From here on, each setter and is_ getter pair writes and reads one native flag through the
     * shared handle, so the getter reports the flag's current value in the native config.
     */
    public void force_online_acceptance(boolean is_to_force_on_auth)
                { native_force_online_acceptance(config_id, is_to_force_on_auth);                     }
    public boolean is_force_online_acceptance()
                { return native_is_force_online_acceptance(config_id);                                }

    public void simulate_card_entry(boolean is_simulate)
                { native_simulate_card_entry(config_id, is_simulate);                                 }
    public boolean is_simulate_card_entry()
                { return native_is_simulate_card_entry(config_id);                                    }

    public void set_do_mini_settlement_in_background(final boolean is_do_mini_settlement)
                { native_set_do_mini_settlement_in_background(config_id, is_do_mini_settlement);      }
    public boolean is_do_mini_settlement_in_background()
                { return native_is_do_mini_settlement_in_background(config_id);                       }


    public void display_amount_on_pre_auth_on_supported_term(boolean enable)
                { native_display_amount_on_pre_auth_on_supported_term(config_id, enable);             }
    public boolean is_display_amount_on_pre_auth_on_supported_term()
                { return native_is_display_amount_on_pre_auth_on_supported_term(config_id);           }

    /**
     * Logs the version with Log.e on every call before forwarding it, so each protocol version
     * that is set shows up at error level in the log.
     */
    public void set_protocol_version(final String protocol_version)
                { Log.e(TAG, "Protocol Version: " + protocol_version);
                  native_set_protocol_version(config_id, protocol_version);                           }

    /**
     * As with set_check_double_trans, the limit is sent along with the flag even when use_sca is
     * false.
     */
    public void set_SCA_option(boolean use_sca, long sca_limit)
                  { native_set_SCA_option(config_id, use_sca, sca_limit);                             }

    public void set_insert_test_values(boolean value)
                  { native_set_insert_test_values(config_id, value);                                  }

    public void set_upload_failed_transactions(boolean mode)
                  { native_set_upload_failed_transactions(config_id, mode);                           }

    public void set_gateway_rest_api_mode(boolean mode)
                  { native_set_gateway_rest_api_mode(config_id, mode);                                }

    /**
     * The engine type is stored through native_set_ashrait_type and read back through
     * native_get_ashrait_type with Engine_Type.by_code; callers see only Engine_Type.
     */
    public void set_engine_type(Engine_Type ashrait_type)
                { native_set_ashrait_type(config_id, ashrait_type.code); }
    public Engine_Type get_engine_type()
                { return Engine_Type.by_code(native_get_ashrait_type(config_id)); }

    public void set_end_software_version(String version)
                { native_set_end_software_version(config_id, version); }

    public void set_web_engine_deposits_transactions(boolean use_web_engine_deposits)
                { native_set_web_engine_deposits_transactions(config_id, use_web_engine_deposits); }

    public void set_sub_beneficiary_number(int sub_bnf)
                { native_set_sub_beneficiary_number(config_id, sub_bnf); }

    public void set_primary_supplier_number(int primary_suppl)
                { native_set_primary_supplier_number(config_id, primary_suppl); }

    public boolean is_mute_mode_enabled()
                { return native_is_mute_mode_enabled(config_id); }

    public void set_mute_mode_enabled(final boolean is_enable_mute)
                { native_set_mute_mode_enabled(config_id, is_enable_mute); }

    public void set_upload_preauth_to_gateway(final boolean is_upload_preauth_to_gatewat)
                { native_set_upload_preauth_to_gateway(config_id, is_upload_preauth_to_gatewat); }

    public void set_beep_on_start_trans_on_supported(final boolean is_beep_on_start_trans_on_supported)
                { native_set_beep_on_start_trans_on_supported(config_id, is_beep_on_start_trans_on_supported); }
    public boolean is_beep_on_start_trans_on_supported()
                { return native_is_beep_on_start_trans_on_supported(config_id); }

    /**
     * The retailer string is neither copied nor null-checked in Java, on the way in or on the way
     * out.
     */
    public void set_retailer(final String retailer)
                { native_set_retailer(config_id, retailer); }
    public String get_retailer()
                { return native_get_retailer(config_id); }

    public void set_multi_retailer(final boolean is_multi_rtlr_mode_enabled)
                { native_set_multi_retailer(config_id, is_multi_rtlr_mode_enabled); }
    public boolean is_multi_retailer()
                { return native_is_multi_retailer(config_id); }

    /**
     * The flag and the whole map object go to native code in one call; the map is not copied or
     * walked in Java, and a null map is passed through as null.
     */
    public void set_multi_beneficiary_supplier_per_brand_mode(final boolean is_multi_brands_mode_enabled,
                                                              final Map<Brand_Type, Integer> b_s_map)
                { native_set_multi_beneficiary_supplier_per_brand_mode(config_id,
                        is_multi_brands_mode_enabled, b_s_map); }
    public boolean is_multi_benefiaciar_supplier_per_brand_mode()
                { return native_is_multi_beneficiary_supplier_per_brand_mode(config_id); }

    // ---------------------------------NATIVE PART--------------------------
    private native long native_create(String path_to_config_file);

    /**
     * Native counterparts of the wrappers above, each taking the handle as cfg_id. They are
     * resolved in the libraries loaded by the static block, and one with no matching native symbol
     * throws UnsatisfiedLinkError when first called.
     */
    private native void native_set_terminal_type(long cfg_id, int code);
    private native int native_get_terminal_type(long cfg_id);

    private native void native_set_max_ui_chars_in_width(long cfg_id, int ch);

    private native void native_set_ui_language(long cfg_id, int lang_code);

    private native void native_set_emv_enabled(long cfg_id, boolean is_enabled);

    private native void native_set_main_server_address(long cfg_id, String value);

    private native void native_set_main_server_port(long cfg_id, int value);

    private native void native_set_gateway_address(long cfg_id, String adress);

    private native void native_set_gateway_port(long cfg_id, int port);

    private native void native_set_os_type(long cfg_id, int os_code);

    private native void native_set_gateway_type(long cfg_id, int gtw_code);

    private native void native_set_gateway_mode(long cfg_id, int gtw_code);

    private native int native_get_gateway_type(long cfg_id);

    private native int native_get_gateway_mode(long cfg_id);

    /**
     * parity is a Java char, a 16-bit value, so native code receives it as a jchar rather than a
     * single byte.
     */
    private native void native_set_serial_conn_params(long cfg_id, int speed, int data_bits,
                                                     char parity,     int stop_bits);

    private native int native_get_serial_conn_speed(long cfg_id);

    private native int native_get_serial_conn_data_bits(long cfg_id);

    private native char native_get_serial_conn_parity(long cfg_id);

    private native int native_get_serial_conn_stop_bits(long cfg_id);

    private native void native_set_pinpad_ip_port(long cfg_id, int pinpad_ip_port);

    private native int native_get_pinpad_ip_port(long cfg_id);

    private native void native_set_pinpad_mode_enabled(long cfg_id, boolean is_enabled);

    private native boolean native_is_pinpad_mode_enabled(long cfg_id);

    private native void native_set_self_service_terminal(long cfg_id, boolean is_ss_terminal);

    private native void native_set_pinpad_conn_type(long cfg_id, int code);

    private native String native_get_engine_version(long cfg_id);

    private native void native_set_receipt_line_max_chars(long cfg_id, int value);

    private native void native_set_print_full_num_in_merchant_receipt(long cfg_id, boolean is_print_full_num);

    private native void native_set_term_num(long cfg_id, int value);

    private native void native_set_check_double_trans(long cfg_id, boolean is_check_double_trans, long duration);

    private native void native_display_amount_on_card_entry(long cfg_id, final boolean is_to_display);
    private native boolean native_is_display_amount_on_card_entry(long cfg_id);

    private native void native_set_support_vector_95(long cfg_id, final boolean is_to_support_vector_95);
    private native boolean native_is_vector_95_supported(long cfg_id);

    private native void native_use_UFL_instd_of_going_online(long cfg_id, boolean is_use);

    private native void native_enable_amount_display_on_trans_start(long cfg_id, boolean is_to_display);
    private native void native_enable_display_input_box_on_pin_entry(long cfg_id, boolean is_to_display);
    private native boolean native_is_display_input_box_on_pin_entry_enabled(long cfg_id);

    private native void native_force_online_acceptance(long cfg_id, boolean is_to_force_on_auth);
    private native boolean native_is_force_online_acceptance(long cfg_id);

    private native void native_simulate_card_entry(long cfg_id, boolean is_simulate);
    private native boolean native_is_simulate_card_entry(long cfg_id);

    private native void native_set_do_mini_settlement_in_background(long cfg_id, final boolean is_do_mini_settlement);
    private native boolean native_is_do_mini_settlement_in_background(long cfg_id);

    private native void native_display_amount_on_pre_auth_on_supported_term(long cfg_id, boolean enable);
    private native boolean native_is_display_amount_on_pre_auth_on_supported_term(long cfg_id);

    private native void native_set_protocol_version(long cfg_id, final String protocol_version);

    private native void native_set_SCA_option(long cfg_id, boolean use_sca, long sca_limit);

    private native void native_set_insert_test_values(long cfg_id, boolean value);

    private native void native_set_upload_failed_transactions(long cfg_id, boolean mode);

    private native void native_set_gateway_rest_api_mode(long cfg_id, boolean mode);

    private native void native_set_ashrait_type(long cfg_id, int ashrait_type);
    private native int native_get_ashrait_type(long cfg_id);

    private native void native_set_end_software_version(long cfg_id, String version);

    private native void native_set_web_engine_deposits_transactions(long cfg_id, boolean use_web_engine_deposits);

    private native void native_set_sub_beneficiary_number(long cfg_id, int sub_bnf);

    private native void native_set_primary_supplier_number(long cfg_id, int primary_suppl);

    private native boolean native_is_mute_mode_enabled(long cfg_id);
    private native void native_set_mute_mode_enabled(long cfg_id, boolean is_enable_mute);

    private native void native_set_upload_preauth_to_gateway(long cfg_id, boolean is_upload_preauth_to_gatewat);

    private native void native_set_beep_on_start_trans_on_supported(long cfg_id, boolean is_beep_on_start_trans_on_supported);
    private native boolean native_is_beep_on_start_trans_on_supported(long cfg_id);

    private native void native_set_retailer(long cfg_id, String retailer);
    private native String native_get_retailer(long cfg_id);

    private native void native_set_multi_retailer(long cfg_id, boolean is_multi_rtlr_mode_enabled);
    private native boolean native_is_multi_retailer(long cfg_id);

    /**
     * Receives the map as a Java object reference, so any reading of its Brand_Type keys and
     * Integer values happens on the native side.
     */
    private native void native_set_multi_beneficiary_supplier_per_brand_mode(long cfg_id,
                                                       boolean is_multi_beneficiary_supplier_per_brand_mode,
                                   final Map<Brand_Type, Integer> b_s_map);
    private native boolean native_is_multi_beneficiary_supplier_per_brand_mode(long cfg_id);



}
